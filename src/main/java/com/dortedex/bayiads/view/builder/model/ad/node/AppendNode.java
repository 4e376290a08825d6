/*
 * Holds the session text from the server; it has only a setter, so the value is carried here but
 * not read.
 */
package com.dortedex.bayiads.view.builder.model.ad.node;

/**
 * Opaque data the server hands out in a reply; the library keeps it and sends it back with the
 * next request.
 */
public class AppendNode {
    private String session;

    public void setSession(String session) {
        this.session = session;
    }
}
