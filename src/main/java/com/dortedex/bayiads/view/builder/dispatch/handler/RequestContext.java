/*
 * Mutable state carried through the request pipeline. The constructors fix the controller,
 * context, channel, setting store, url, request node and a Gson. The stages then fill in the body
 * to send, the raw and decoded response, status code, timing, encoding and flags. The first
 * constructor takes everything from an AdController. The second resolves the channel and store
 * from the context alone and leaves the controller null, and ResponseHandler checks getCache() for
 * null to choose between the two paths.
 */
package com.dortedex.bayiads.view.builder.dispatch.handler;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.model.UserInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;
import com.dortedex.bayiads.view.builder.storage.SettingCache;

public class RequestContext {
    private Context context;
    private String url;
    private int channel;
    private Handler handler;
    private SettingCache config;
    private Gson gson;
    private RootNode<?> requestNode;
    private RootNode<?> responseNode;
    private ResponseListener listener;
    /**
     * Together with a non-null handler, this makes ResponseHandler post the result through the
     * handler instead of calling the listener directly.
     */
    private boolean async;
    /**
     * Set from the network result's header flag and reported as ResultInfo.cached.
     */
    private boolean sync;
    /**
     * When true, fetch skips the network, and decodeBody and the parsing in parseResponse are
     * skipped.
     */
    private boolean cancelled = false;
    /**
     * Request bytes to send. buildRequestBody sets them as JSON, and compressBody may replace them
     * with gzip bytes.
     */
    private byte[] body;
    private String responseString;
    /**
     * Holds the response bytes as received, and after gunzip the unpacked bytes.
     */
    private byte[] compressedBody;
    private int responseCode;
    private String appKey;
    /**
     * The value 1 selects gunzip in decodeBody; any other value decodes as UTF-8.
     */
    private int encoding;
    private int sourceType;
    /**
     * Set only by the first constructor and null with the second. When it is null, ResponseHandler
     * uses the static AdController helpers and the config store.
     */
    private AdController<?> cache;
    /**
     * buildRequestBody stores the full JSON request text here.
     */
    private String requestId;
    /**
     * Milliseconds the network call took, as measured by fetch.
     */
    private long elapsedTime;
    private boolean initialized = false;

    /**
     * cache must be non-null, since the context, the channel (from its ad type value) and the
     * userStore are all read from it.
     */
    public RequestContext(AdController<?> cache, String url, RootNode<?> node) {
        setCache(cache);
        setContext(cache.getContext());
        setChannel(cache.getAdTypeValue());
        setConfig(cache.userStore);
        setUrl(url);
        setRequestNode(node);
        setGson(new Gson());
    }

    public RequestContext(Context context, int channel, String url, RootNode<?> node) {
        setContext(context);
        setChannel(channel);
        // A channel of 0 means unspecified, and channels 1, 3, 2 and 4 are then tried in that
        // order.
        if (getChannel() == 0) {
            // use the first channel that already has an app key stored
            int[] channels = new int[]{1, 3, 2, 4};
            // The order matters: if app keys are stored for both 3 and 2, channel 3 wins.
            for (int drawChannel : channels) {
                SettingCache config = AdController.loadSettingCache(context, drawChannel);
                UserInfo userInfo = AdController.readUserInfo(config);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.appKey)) {
                    setConfig(AdController.loadSettingCache(context, drawChannel));
                    setChannel(drawChannel);
                    break;
                }
            }
            // No channel has a stored app key, so this falls back to channel 1 and its store.
            if (getChannel() == 0) {
                setChannel(1);
                setConfig(AdController.loadSettingCache(context, 1));
            }
        } else {
            // Any non-zero channel is used as given, without checking for an app key.
            setConfig(AdController.loadSettingCache(context, channel));
        }
        setUrl(url);
        setRequestNode(node);
        setGson(new Gson());
    }

    public AdController<?> getCache() {
        return cache;
    }

    public void setCache(AdController<?> cache) {
        this.cache = cache;
    }

    public String getRequestId() {
        return requestId;
    }

    public ResponseListener getListener() {
        return listener;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public RootNode<?> getRequestNode() {
        return requestNode;
    }

    public void setRequestNode(RootNode<?> requestNode) {
        this.requestNode = requestNode;
    }

    public RootNode<?> getResponseNode() {
        return responseNode;
    }

    public void setResponseNode(RootNode<?> responseNode) {
        this.responseNode = responseNode;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public SettingCache getConfig() {
        return config;
    }

    public void setConfig(SettingCache config) {
        this.config = config;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    public boolean isAsync() {
        return async;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    public void setCompressedBody(byte[] compressedBody) {
        this.compressedBody = compressedBody;
    }

    public byte[] getCompressedBody() {
        return compressedBody;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getEncoding() {
        return encoding;
    }

    public void setEncoding(int encoding) {
        this.encoding = encoding;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}
