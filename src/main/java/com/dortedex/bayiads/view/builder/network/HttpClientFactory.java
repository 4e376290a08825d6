/*
 * Builds a fresh client with fixed timeouts on each call; nothing is shared between clients.
 */
package com.dortedex.bayiads.view.builder.network;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Builds the HTTP client for ad server requests. The parameter-based client is used because
 * NetworkHelper sets its proxy through getParams().
 */
public class HttpClientFactory {

    /**
     * 15000 ms allowed to open the connection before it fails.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    /**
     * 30000 ms as the longest wait for data on an open connection.
     */
    private static final int SOCKET_TIMEOUT = 30 * 1000;

    public static HttpClient createClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
        return new DefaultHttpClient(params);
    }
}
