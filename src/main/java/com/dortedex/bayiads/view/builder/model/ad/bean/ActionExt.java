/*
 * Extends an action with two plain values that a caller sets before storing it: the delay in
 * seconds until the action is due, and the server's date text.
 */
package com.dortedex.bayiads.view.builder.model.ad.bean;

/**
 * A delayed action kept in the store until it is due (expireDate, in seconds) together with the
 * server date it was counted on.
 */
public class ActionExt extends Action {
    private int expireDate;
    private String date;

    public int getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(int expireDate) {
        this.expireDate = expireDate;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
