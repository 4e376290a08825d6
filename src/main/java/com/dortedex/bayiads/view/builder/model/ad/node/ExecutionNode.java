/*
 * Holds one server order, the id of an ad to delete; null means nothing is to be removed.
 */
package com.dortedex.bayiads.view.builder.model.ad.node;

/**
 * Orders from the server; deleteAdId removes that ad from the stored list.
 */
public class ExecutionNode {
    private Integer deleteAdId;

    public Integer getDeleteAdId() {
        return deleteAdId;
    }

    public void setDeleteAdId(Integer deleteAdId) {
        this.deleteAdId = deleteAdId;
    }
}
