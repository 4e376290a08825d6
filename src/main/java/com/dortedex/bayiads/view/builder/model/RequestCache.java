/*
 * Keeps the three values needed to send a request again; RequestTask rebuilds a RequestContext
 * from url and data. All fields are public and mutable.
 */
package com.dortedex.bayiads.view.builder.model;

import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;

/**
 * A request kept to be sent again: its ad type (channel), its request key and its root node.
 */
public class RequestCache {
    public int channel;
    public String url;
    public RootNode<?> data;

    public RequestCache(int channel, String url, RootNode<?> data) {
        this.channel = channel;
        this.url = url;
        this.data = data;
    }
}
