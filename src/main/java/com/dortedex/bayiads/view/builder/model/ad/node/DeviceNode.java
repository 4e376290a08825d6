/*
 * Describes the requesting device and app as a set of setters; only appKey can be read back
 * through this class.
 */
package com.dortedex.bayiads.view.builder.model.ad.node;

/**
 * The device and app a request comes from. The app key is the app id given to init. Screen,
 * language, country and model are filled only in a full node.
 */
public class DeviceNode {
    private String appKey;
    private String deviceId;
    private String packageName;
    /**
     * The int fields read as 0 until they are set, and the String fields read as null.
     */
    private int appVersionCode;
    private int sdkVersion;
    private String osVersion;
    private String model;
    private String brand;
    private String language;
    private String country;
    private int screenWidth;
    /**
     * Zero until it is set, which is the value a node without screen data carries.
     */
    private int screenHeight;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Whatever identifier the caller supplies is stored as given; this class neither checks nor
     * changes it.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
