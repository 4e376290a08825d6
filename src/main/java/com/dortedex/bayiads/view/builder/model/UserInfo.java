/*
 * Public mutable fields with no methods, read and written directly. On a new instance the ints
 * start at 0 and the references at null.
 */
package com.dortedex.bayiads.view.builder.model;

import com.dortedex.bayiads.view.builder.model.ad.node.AppendNode;

/**
 * Per-controller user state kept in the store: the last shown ad, the id the next list request
 * starts from, the app id given to init, and the append node the server sent last.
 */
public class UserInfo {
    public int lastAdId;
    public int nextRequestAdId;
    public String appKey;
    public AppendNode appendNode;
}
