/*
 * Carries ad request and reply fields as one generic node, where T is the ad class of the list,
 * such as BannerAdInfo. Every field except kind is an Integer or a list, so an unset one stays
 * null.
 */
package com.dortedex.bayiads.view.builder.model.ad.node;

import java.util.List;

/**
 * The ad part of a root node. In a request: the ad type and kind, the cover's form, the last ad
 * shown, and for the app wall the id to start after and the count field. In a reply: the ads, and
 * for the app wall the list type (1 replaces the stored list, others append) and count (1 when no
 * page follows).
 */
public class AdNode<T> {
    /**
     * A plain int, so it is 0 until it is set.
     */
    private int kind;
    private Integer adType;
    private Integer adForm;
    private Integer slotId;
    private Integer type;
    private Integer lastAdId;
    private Integer startId;
    private Integer count;
    /**
     * Has a setter but no getter in this class.
     */
    private Integer cachedCount;
    private List<T> adList;

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public Integer getAdForm() {
        return adForm;
    }

    public void setAdForm(Integer adForm) {
        this.adForm = adForm;
    }

    public Integer getSlotId() {
        return slotId;
    }

    public void setSlotId(Integer slotId) {
        this.slotId = slotId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getLastAdId() {
        return lastAdId;
    }

    public void setLastAdId(Integer lastAdId) {
        this.lastAdId = lastAdId;
    }

    public Integer getStartId() {
        return startId;
    }

    public void setStartId(Integer startId) {
        this.startId = startId;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setCachedCount(Integer cachedCount) {
        this.cachedCount = cachedCount;
    }

    /**
     * Null until a list is set.
     */
    public List<T> getAdList() {
        return adList;
    }

    /**
     * Takes a list of any element type, because callers holding a RootNode<?> pass their own
     * lists; the elements must be of this node's ad class.
     */
    @SuppressWarnings("unchecked")
    public void setAdList(List<?> adList) {
        // The cast is unchecked: nothing checks the elements here, and an element of another class
        // only fails with ClassCastException when it is read as T.
        this.adList = (List<T>) adList;
    }
}
