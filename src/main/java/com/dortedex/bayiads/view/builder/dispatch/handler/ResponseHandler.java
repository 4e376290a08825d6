/*
 * Builds the outgoing request and handles the parsed response for a RequestContext. On the deliver
 * side it fills the request node's device and append nodes, serializes the node to JSON and stores
 * the result as the body and request id. On the process side it turns the response bytes into a
 * RootNode and saves the returned append node to user info. It then applies settings and ad
 * deletions to either the store or the controller's root node. Finally it reports a ResultInfo to
 * the listener, directly or through the handler.
 */
package com.dortedex.bayiads.view.builder.dispatch.handler;

import static java.net.HttpURLConnection.HTTP_OK;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dortedex.bayiads.view.builder.AdDataParser;
import com.dortedex.bayiads.view.builder.ads.Logger;
import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.text.AdStrings;
import com.dortedex.bayiads.view.builder.model.UserInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.AppendNode;
import com.dortedex.bayiads.view.builder.model.ad.node.DeviceNode;
import com.dortedex.bayiads.view.builder.model.ad.node.ExecutionNode;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;
import com.dortedex.bayiads.view.builder.model.ad.node.SettingNode;

import java.util.Iterator;
import java.util.List;

public class ResponseHandler implements ResultDeliverer<RequestContext>, Processor<RequestContext> {
    private final String tag = ResponseHandler.class.getSimpleName();

    @Override
    public void deliver(RequestContext handle) {
        buildRequestBody(handle);
    }

    public void buildRequestBody(RequestContext data) {
        Gson g = new Gson();
        RootNode<?> node = data.getRequestNode();
        AppendNode appendNode;
        AdController<?> controller = data.getCache();
        DeviceNode deviceNode = node.getDevice();

        if (node.getAd() != null) {
            // An ad kind of 0 is filled in from the context's channel.
            if (node.getAd().getKind() == 0) {
                node.getAd().setKind(data.getChannel());
            }
            if (node.getAd().getAdType() != null && data.getUrl().equals(StorageKeys.adListRequestKey) && !data.isCancelled()) {
            }
        }

        // Ad-list requests with ad type 0 always get a freshly built device node, built with true.
        if (data.getUrl().equals(StorageKeys.adListRequestKey) && node.getAd() != null && node.getAd().getAdType() != null
                && node.getAd().getAdType() == 0) {
            // Without a controller, the device node is built from the app key in the stored user
            // info, so readUserInfo must return non-null here.
            if (controller == null) {
                String appKey = AdController.readUserInfo(data.getConfig()).appKey;
                deviceNode = AdDataParser.buildDeviceNode(data.getContext(), appKey, true);
            } else {
                deviceNode = controller.buildDeviceNode(true);
            }
        }

        // Any other request keeps the node's own device unless it is null; in that case one is
        // built with false.
        if (deviceNode == null) {
            // The static builder is also used when the controller has no root node yet.
            if (controller == null || controller.getRootNode() == null) {
                String appKey = AdController.readUserInfo(data.getConfig()).appKey;
                deviceNode = AdDataParser.buildDeviceNode(data.getContext(), appKey, false);
            } else {
                deviceNode = controller.buildDeviceNode(false);
            }
        }

        // The append node always comes from stored or controller user info and overwrites whatever
        // the request node carried.
        if (controller == null) {
            appendNode = AdController.readUserInfo(data.getConfig()).appendNode;
        } else {
            appendNode = controller.getUserInfo().appendNode;
        }
        node.setDevice(deviceNode);
        node.setAppend(appendNode);
        // Serialization happens after device and append are set, so both appear in the JSON.
        String body = g.toJson(node);
        // The app key is taken from the final device node, so deviceNode must be non-null at this
        // point.
        data.setAppKey(deviceNode.getAppKey());
        // The request id is the whole JSON string, and the body is its bytes in the platform
        // default charset.
        data.setRequestId(body);
        data.setBody(body.getBytes());
    }

    @Override
    public void process(RequestContext handle) {
        parseResponse(handle);
    }

    public void parseResponse(RequestContext data) {
        AdController<?> controller = data.getCache();
        String responseString = null;
        Gson g = new Gson();
        if (!data.isCancelled()) {
            // Only a 200 with a non-empty body yields a string; otherwise responseString stays
            // null.
            if (data.getResponseCode() == HTTP_OK && data.getCompressedBody() != null && data.getCompressedBody().length != 0) {
                responseString = new String(data.getCompressedBody());
            }
            // This overwrites any string that GzipCodec.decodeBody set.
            data.setResponseString(responseString);
            try {
                RootNode<?> response;
                if (controller == null) {
                    // Given a null string, Gson's fromJson returns null, so the response node ends
                    // up null instead of throwing.
                    response = g.fromJson(responseString, AdDataParser.getNodeType(data.getChannel()));
                } else {
                    response = g.fromJson(responseString, controller.getNodeTypeToken().getType());
                }
                data.setResponseNode(response);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                data.setResponseNode(null);
            }

            if (data.getResponseNode() != null) {
                UserInfo userInfo;
                if (controller == null) {
                    userInfo = AdController.readUserInfo(data.getConfig());
                } else {
                    userInfo = controller.getUserInfo();
                    controller.getUserInfo().appendNode = data.getResponseNode().getAppend();
                }
                // The append node returned by the server replaces the stored one and is persisted,
                // so the next buildRequestBody sends it back.
                userInfo.appendNode = data.getResponseNode().getAppend();
                AdController.writeUserInfo(data.getConfig(), userInfo);
            }
        }

        // Settings and deletions apply only to a parsed response with status 200.
        if (data.getResponseNode() != null && data.getResponseCode() == HTTP_OK) {
            if (controller == null) {
                SettingNode settingNode = data.getResponseNode().getSetting();
                if (settingNode != null) {
                    data.getConfig().saveSettingNode(settingNode);
                }

                ExecutionNode executionNode = data.getResponseNode().getExecution();
                // Without a controller, a delete instruction removes the matching ad from the
                // cached list.
                if (executionNode != null && executionNode.getDeleteAdId() != null) {
                    int adId = executionNode.getDeleteAdId();
                    String adListKey = StorageKeys.adListKey;
                    // When the response has a slot id, it is appended to the list key; for
                    // example, slot 7 gives adListKey followed by 7.
                    if (data.getResponseNode().getAd() != null && data.getResponseNode().getAd().getSlotId() != null) {
                        adListKey += data.getResponseNode().getAd().getSlotId();
                    }

                    List<AdInfo> adList = data.getConfig().read(adListKey, AdDataParser.getListType(data.getChannel()));
                    if (adList != null && adList.size() > 0) {
                        // The expiry comes from the stored setting node; an empty or non-numeric
                        // value gives 0, as in AdActionHandler.
                        int trafficFlowCacheTime;
                        try {
                            trafficFlowCacheTime = Integer.parseInt(data.getConfig().getSettingNode().getCacheExpires());
                        } catch (NumberFormatException e) {
                            trafficFlowCacheTime = 0;
                        }
                        // The list is saved back afterward whether or not an ad matched, using the
                        // expiry above.
                        Iterator<AdInfo> iterator = adList.iterator();
                        while (iterator.hasNext()) {
                            AdInfo info = iterator.next();
                            if (info.getAdId() == adId) {
                                Logger.logWithTag(AdStrings.responseLogTag, AdStrings.deleteAdIdSubject, AdStrings.removedAdMessage + info.getPackageName());
                                iterator.remove();
                                // Stops at the first match, so only one ad with that id is
                                // removed.
                                break;
                            }
                        }
                        //更新缓存
                        data.getConfig().saveDurable(adListKey, adList, trafficFlowCacheTime);
                    }
                }
            } else {
                // With a controller, a missing execution clears the old one, while a missing
                // setting keeps the old setting. refreshSettings runs only when a root node
                // exists.
                if (controller.getRootNode() != null) {
                    if (data.getResponseNode().getSetting() != null) {
                        controller.getRootNode().setSetting(data.getResponseNode().getSetting());
                    }

                    if (data.getResponseNode().getExecution() != null) {
                        controller.getRootNode().setExecution(data.getResponseNode().getExecution());
                    } else {
                        controller.getRootNode().setExecution((ExecutionNode) null);
                    }

                    controller.refreshSettings();
                }
            }
        }

        ResultInfo result = new ResultInfo();
        result.code = data.getResponseCode();
        result.cancelled = data.isCancelled();
        // cached mirrors the sync flag that fetch set.
        result.cached = data.isSync();

        // Posting needs both a handler and async; otherwise the listener is called on the current
        // thread.
        if (data.getHandler() != null && data.isAsync()) {
            data.getHandler().post(new DeliveryTask(this, "", data, result));
        } else {
            if (data.getListener() != null) {
                data.getListener().onResult(result, data.getRequestNode(), data.getResponseNode());
            }
        }
    }
}
