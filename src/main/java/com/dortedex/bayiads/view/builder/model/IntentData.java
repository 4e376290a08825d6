/*
 * Serializable bean handed between components. Every field has a plain getter and setter and
 * starts at its Java default (null, 0 or false) until set. Because AdInfo is a field, serializing
 * an instance needs that ad object to be serializable too.
 */
package com.dortedex.bayiads.view.builder.model;

import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;

import java.io.Serializable;

/**
 * What PA is asked to do: the action type, the ad and its ad type, the base address its paths are
 * relative to, the downloaded file to install, and whether the click is still to be reported.
 */
public class IntentData implements Serializable {
    private String type;
    private int adType;
    private AdInfo adInfo;
    /**
     * Null until setBaseUrl, so any paths resolved against it need it set first.
     */
    private String baseUrl;
    private String appDir;
    /**
     * Defaults to false; a caller must set it for the click to count as still to be reported.
     */
    private boolean sendClick;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getAppDir() {
        return appDir;
    }

    public void setAppDir(String appDir) {
        this.appDir = appDir;
    }

    public boolean isSendClick() {
        return sendClick;
    }

    public void setSendClick(boolean sendClick) {
        this.sendClick = sendClick;
    }
}
