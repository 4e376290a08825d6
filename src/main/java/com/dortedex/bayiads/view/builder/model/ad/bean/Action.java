/*
 * Bean for one reported action whose fields are boxed, so each stays null until set. The getters
 * return exactly what was set.
 */
package com.dortedex.bayiads.view.builder.model.ad.bean;

/**
 * One reported action: the ad, the action code, the app's package and how many times it happened.
 */
public class Action {
    private Integer adId;
    private Integer action;
    private String packageName;
    private Integer count;

    public Integer getAdId() {
        return adId;
    }

    public void setAdId(Integer adId) {
        this.adId = adId;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns the boxed value, so unboxing it to int before setCount was called throws
     * NullPointerException.
     */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
