/*
 * Groups the parts of one request or reply; each part is null until it is set, and T is passed on
 * as the ad node's element class.
 */
package com.dortedex.bayiads.view.builder.model.ad.node;

/**
 * The JSON document of one request or reply: the ad list node, the reported actions, the device,
 * the append node the server hands back and forth, the server's settings and execution orders,
 * and an optional channel that overrides the ad type in the request address.
 */
public class RootNode<T> {
    private AdNode<T> ad;
    private ActionNode action;
    private DeviceNode device;
    private AppendNode append;
    private SettingNode setting;
    private ExecutionNode execution;
    private ChannelNode channelNode;

    /**
     * Replaces the ad node with a new empty one and returns it.
     */
    public AdNode<T> createAd() {
        // Any earlier ad node, along with its list, is dropped; callers still holding it keep the
        // old object, which is no longer part of this root.
        ad = new AdNode<>();
        return ad;
    }

    public AdNode<T> getAd() {
        return ad;
    }

    public void setAd(AdNode<T> ad) {
        this.ad = ad;
    }

    public ActionNode getAction() {
        return action;
    }

    public void setAction(ActionNode action) {
        this.action = action;
    }

    public DeviceNode getDevice() {
        return device;
    }

    public void setDevice(DeviceNode device) {
        this.device = device;
    }

    public AppendNode getAppend() {
        return append;
    }

    public void setAppend(AppendNode append) {
        this.append = append;
    }

    public SettingNode getSetting() {
        return setting;
    }

    public void setSetting(SettingNode setting) {
        this.setting = setting;
    }

    public ExecutionNode getExecution() {
        return execution;
    }

    public void setExecution(ExecutionNode execution) {
        this.execution = execution;
    }

    /**
     * Only a getter exists, so code using this class can read the channel but not set it.
     */
    public ChannelNode getChannelNode() {
        return channelNode;
    }
}
