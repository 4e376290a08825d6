/*
 * Summary passed to listeners: status code, cancelled flag, and cached flag.
 */
package com.dortedex.bayiads.view.builder.dispatch.handler;

public class ResultInfo {
    public int code;
    public boolean cancelled;

    public boolean cached = false;
}
