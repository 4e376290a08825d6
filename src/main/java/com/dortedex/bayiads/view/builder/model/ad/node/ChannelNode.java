/*
 * Holds an optional channel id; null means no override, and the ad type is used.
 */
package com.dortedex.bayiads.view.builder.model.ad.node;

/**
 * When set, its id replaces the ad type at the end of the request address.
 */
public class ChannelNode {
    private Integer channelId;

    public Integer getChannelId() {
        return channelId;
    }
}
