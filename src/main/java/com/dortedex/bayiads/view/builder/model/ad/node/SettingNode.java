/*
 * Holds the server's settings as read-only fields, each null when absent.
 */
package com.dortedex.bayiads.view.builder.model.ad.node;

import java.util.Map;

/**
 * The server's settings: how long (seconds, as text) an ad list stays fresh, the delay in
 * seconds before an action of a given code is reported (by action code), and the server's date.
 */
public class SettingNode {
    /**
     * Text, so callers must parse it; text that is not a number fails the parse.
     */
    private String cacheExpires;
    /**
     * Keyed by action code; a code with no entry here has no delay.
     */
    private Map<Integer, Integer> delayActions;
    private String serviceDate;

    public String getCacheExpires() {
        return cacheExpires;
    }

    public Map<Integer, Integer> getDelayActions() {
        return delayActions;
    }

    public String getServiceDate() {
        return serviceDate;
    }
}
