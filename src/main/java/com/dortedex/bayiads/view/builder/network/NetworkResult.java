/*
 * Holds one POST outcome; statusCode 0 marks a failed request.
 */
package com.dortedex.bayiads.view.builder.network;

public class NetworkResult {
	public int statusCode;
	public byte[] body;
	public int headerFound;
	public Exception exception;
	public String message;
}
