/*
 * Holds one ad's fields as received; only url can be changed after the object exists, through
 * setUrl. It is Serializable, so it and its subclasses can be written whole through Java
 * serialization, as an Android Bundle extra requires.
 */
package com.dortedex.bayiads.view.builder.model.ad.bean;

import java.io.Serializable;

/**
 * One ad as the server sends it. Kind 1 opens the page at url; kind 2 downloads the app whose apk
 * path is url. The icon, screenshot (printscreen, comma-separated) and apk paths are relative to
 * the base address. The switch fields hold one "0"/"1" flag per switch, comma-separated, for each
 * connection type (see AdSwitches).
 */
public class AdInfo implements Serializable {
    /**
     * Integer rather than int, so an ad with no id reads as null, not 0.
     */
    private Integer adId;
    /**
     * A plain int, so when it is never set it reads as 0, which matches neither kind 1 nor kind 2.
     */
    private int kind;
    private String packageName;
    private String appName;
    private String recommend;
    private String intro;
    private String icon;
    private String printscreen;
    private String url;
    private String appVersion;
    private String appSize;
    private Integer showTime;
    private Integer showStyle;
    /**
     * Read through AdSwitches, where a null text gives all switches off.
     */
    private String wifiSwitches;
    private String g2Switches;
    private String g3Switches;

    public Integer getAdId() {
        return adId;
    }

    public int getKind() {
        return kind;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getIntro() {
        return intro;
    }

    public String getIcon() {
        return icon;
    }

    public String getPrintscreen() {
        return printscreen;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppSize() {
        return appSize;
    }

    /**
     * Seconds the ad stays on screen; null leaves the caller's default.
     */
    public Integer getShowTime() {
        return showTime;
    }

    /**
     * The cover's form (1 framed, 2 full screen) or the banner's entry animation (1 to 3).
     */
    public Integer getShowStyle() {
        return showStyle;
    }

    public String getWifiSwitches() {
        return wifiSwitches;
    }

    public String getG2Switches() {
        return g2Switches;
    }

    public String getG3Switches() {
        return g3Switches;
    }
}
