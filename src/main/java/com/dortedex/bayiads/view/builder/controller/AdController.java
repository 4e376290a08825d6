/*
 * Per-ad-type base controller that keeps a static registry of instances by type, opens its type's
 * SettingCache through initStores, and builds request and report nodes that go through its
 * EventDispatcher queue. A process with no registered controller can rebuild one from the class
 * name that init saved in the shared store, and getSlotController then registers it. Shared
 * GlobalInfo in the default store (installed apps, downloaded apps, kept failed reports) is read,
 * changed and written under the class lock. initStores must run before any request, since
 * requestNodeWithFlag drops anything sent while userStore is null.
 */
package com.dortedex.bayiads.view.builder.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.view.builder.AdDataParser;
import com.dortedex.bayiads.view.builder.ads.AdDispatcher;
import com.dortedex.bayiads.view.builder.ads.Logger;
import com.dortedex.bayiads.view.builder.ads.PackageUtils;
import com.dortedex.bayiads.view.builder.controller.listener.AdCallback;
import com.dortedex.bayiads.view.builder.dispatch.EventDispatcher;
import com.dortedex.bayiads.view.builder.dispatch.handler.AdActionHandler;
import com.dortedex.bayiads.view.builder.dispatch.handler.RequestContext;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResponseListener;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResultInfo;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.AppInfo;
import com.dortedex.bayiads.view.builder.model.GlobalInfo;
import com.dortedex.bayiads.view.builder.model.RequestCache;
import com.dortedex.bayiads.view.builder.model.UserInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.Action;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.AdNode;
import com.dortedex.bayiads.view.builder.model.ad.node.DeviceNode;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;
import com.dortedex.bayiads.view.builder.model.ad.node.SettingNode;
import com.dortedex.bayiads.view.builder.storage.SettingCache;
import com.dortedex.bayiads.view.builder.text.RandomPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Controller of one ad type (1 push, 2 banner, 3 cover, 5 app wall). One instance per type is
 * kept in a registry. It owns the type's store, its user info and root node (the server's
 * settings and orders), and its request queue, through which ad lists are asked for and actions
 * are reported.
 */
public abstract class AdController<T extends AdInfo> implements AdCallback {
    private final String TAG = AdController.class.getSimpleName();

    /**
     * Store of what all ad types share (GlobalInfo, the controllers' class names).
     */
    private static final String DEFAULT_STORE = "ad_store";
    /**
     * Store of one ad type: this prefix plus the type.
     */
    private static final String TYPE_STORE_PREFIX = "ad_store_";
    private static final String GLOBAL_INFO_KEY = "global_info";
    /**
     * Class name of the controller of a type, kept so PA can recreate it in a new process.
     */
    private static final String CONTROLLER_CLASS_KEY = "controller_class_";

    /**
     * Guarded by the class lock through getInstance and putInstance; it holds at most one
     * controller per type and keeps each for the life of the process.
     */
    private static final Map<Integer, AdController<?>> instances = new HashMap<Integer, AdController<?>>();

    /**
     * The type's store, opened by init; null before.
     */
    public SettingCache userStore;
    /**
     * Callback PA and the ad page use; the controller itself.
     */
    public AdCallback listener;
    /**
     * Created by ensureRequestQueue during init, so it is null until then.
     */
    EventDispatcher requestQueue;

    private Context context;
    private UserInfo userInfo = new UserInfo();
    private RootNode<T> rootNode;
    /**
     * False until init or prepareController turns it on.
     */
    private boolean requestEnabled = false;
    /**
     * Posts request work to the main thread, whose looper the request queue needs.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected AdController() {
        // The controller is its own AdCallback, so callbacks come back to the overrides below.
        listener = this;
    }

    public static synchronized AdController<?> getInstance(int adType) {
        return instances.get(adType);
    }

    public static synchronized void putInstance(int adType, AdController<?> controller) {
        instances.put(adType, controller);
    }

    /**
     * The registered controller of the type, given its stores when it has none yet; null when none
     * is registered.
     */
    public static AdController<?> getOrCreate(Context context, int adType) {
        AdController<?> controller = getInstance(adType);
        // A registered controller whose context is null has not had its stores opened, so they are
        // opened here; one that already has a context is returned as it is.
        if (controller != null && controller.getContext() == null) {
            controller.initStores(context);
        }
        return controller;
    }

    /**
     * A new controller of the class that was last initialised for the type, for a process in which
     * none is registered; null when no type of that kind was ever initialised.
     */
    public static AdController<?> getExisting(Context context, int adType) {
        // The class name comes from the shared default store, where init writes it for each type.
        String className = openDefaultStore(context).read(CONTROLLER_CLASS_KEY + adType, String.class);
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            // The subclass needs a no-argument constructor; any reflection failure is logged and
            // gives null instead of an exception.
            return (AdController<?>) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Logger.log(AdController.class.getSimpleName(), "cannot recreate " + className + ": " + e);
            return null;
        }
    }

    /**
     * Gives a recreated controller its stores and the state kept for its type; requests are enabled
     * when an app id is kept.
     */
    public static void prepareController(Context context, AdController<?> controller, int adType) {
        controller.initStores(context);
        // Enabled exactly when the kept UserInfo has a non-empty appKey, which init writes for
        // this type.
        controller.setRequestEnabled(!TextUtils.isEmpty(readUserInfo(loadSettingCache(context, adType)).appKey));
    }

    /**
     * The controller of the type, recreated and registered when none is registered.
     */
    public static AdController<?> getSlotController(Context context, int adType) {
        // The live registered controller comes first, then one recreated from the stored class
        // name; only a recreated one is registered here.
        AdController<?> controller = getOrCreate(context, adType);
        if (controller == null) {
            controller = getExisting(context, adType);
            if (controller != null) {
                prepareController(context, controller, adType);
                putInstance(adType, controller);
            }
        }
        return controller;
    }

    /**
     * Reports action code for the ad. Without a controller of the type the report goes out on its
     * own request queue.
     */
    public static void requestAd(Context context, int adType, AdInfo adInfo, int adId, int code, String extra) {
        // Even with none registered, this may recreate a controller from the stored class name,
        // and the report then goes through it.
        AdController<?> controller = getSlotController(context, adType);
        if (controller != null) {
            controller.reportAction(context, adInfo, code, extra);
            return;
        }
        // Fallback path: a one-off queue with only the AdActionHandler stage and no listener,
        // built from the given adId; adInfo must still be non-null, since its package name is
        // read.
        RootNode<AdInfo> root = new RootNode<AdInfo>();
        root.setAction(AdDataParser.createActionNode());
        root.getAction().getActions().add(buildAction(adId, code, adInfo.getPackageName()));
        RequestContext request = new RequestContext(context, adType, StorageKeys.actionReportKey, root);
        EventDispatcher dispatcher = new EventDispatcher();
        dispatcher.dispatch(new AdActionHandler());
        dispatcher.postRequest(request, null);
    }

    public static SettingCache openDefaultStore(Context context) {
        return SettingCache.getInstance(context, DEFAULT_STORE, true);
    }

    public static SettingCache loadSettingCache(Context context, int adType) {
        // Each type gets its own store name; type 2, for example, opens ad_store_2.
        return SettingCache.getInstance(context, TYPE_STORE_PREFIX + adType, true);
    }

    /**
     * The kept GlobalInfo, or a new empty one.
     */
    public static GlobalInfo loadGlobalInfo(SettingCache store) {
        GlobalInfo globalInfo = store.read(GLOBAL_INFO_KEY, GlobalInfo.class);
        return globalInfo == null ? new GlobalInfo() : globalInfo;
    }

    public static void saveGlobalInfo(SettingCache store, GlobalInfo globalInfo) {
        store.put(GLOBAL_INFO_KEY, globalInfo);
    }

    /**
     * The kept UserInfo of a type's store, or a new empty one.
     */
    public static UserInfo readUserInfo(SettingCache store) {
        UserInfo info = store.read(StorageKeys.userInfoKey, UserInfo.class);
        return info == null ? new UserInfo() : info;
    }

    public static void writeUserInfo(SettingCache store, UserInfo userInfo) {
        store.put(StorageKeys.userInfoKey, userInfo);
    }

    /**
     * The settings kept in a type's store; null when none or unreadable.
     */
    public static SettingNode getSettingNode(SettingCache store) {
        try {
            // Any exception while reading the kept settings is swallowed and gives null.
            return store.getSettingNode();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The ad after the one with id lastAdId, the first again after the last one. The first ad when
     * lastAdId is not in the list; null for a null or empty list.
     */
    public static AdInfo getNextAd(SettingCache store, List<?> list, Integer lastAdId) {
        if (list == null || list.size() == 0) {
            return null;
        }
        if (lastAdId != null) {
            for (int i = 0; i < list.size(); i++) {
                // For example, with ids [10, 20, 30], lastAdId 30 is found at index 2 and (2+1)%3
                // = 0 returns the ad with id 10, while lastAdId 20 returns 30. Every item must be
                // an AdInfo, or the cast fails.
                if (lastAdId.equals(((AdInfo) list.get(i)).getAdId())) {
                    return (AdInfo) list.get((i + 1) % list.size());
                }
            }
        }
        return (AdInfo) list.get(0);
    }

    private static Action buildAction(int adId, int code, String packageName) {
        Action action = new Action();
        action.setAdId(adId);
        action.setAction(code);
        action.setPackageName(packageName);
        // Each action is a single event, so its count is 1.
        action.setCount(1);
        return action;
    }

    public abstract int getAdType();

    /**
     * The Gson type of this type's stored ad list.
     */
    public abstract Type getNodeType();

    /**
     * The Gson type of this type's reply.
     */
    public abstract TypeToken<RootNode<T>> getNodeTypeToken();

    public int getAdTypeValue() {
        return getAdType();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Opens the type's store and loads its user info and settings. The application context is kept.
     */
    public void initStores(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        userStore = loadSettingCache(this.context, getAdType());
        userInfo = readUserInfo(userStore);
        // A new root node is made on every call, so any earlier orders are dropped; its settings
        // come from the store until a reply replaces them.
        rootNode = new RootNode<T>();
        rootNode.setSetting(getSettingNode(userStore));
    }

    /**
     * Keeps the app id, notes the installed apps, starts the request queue and sends again the
     * action reports of this type kept after a failure. Returns 0.
     */
    public int init(Context context, String appId) {
        initStores(context);
        // The app id is written through at once, so prepareController finds it in a later process.
        userInfo.appKey = appId;
        writeUserInfo(userStore, userInfo);
        SettingCache defaultStore = openDefaultStore(this.context);
        // Recorded so that getExisting can rebuild this controller class in a process where none
        // is registered.
        defaultStore.put(CONTROLLER_CLASS_KEY + getAdType(), getClass().getName());
        List<RequestCache> kept = new ArrayList<RequestCache>();
        // GlobalInfo is shared by all types in the default store, so its read, change and write
        // run under the class lock, like the other GlobalInfo updates in this class.
        synchronized (AdController.class) {
            GlobalInfo globalInfo = loadGlobalInfo(defaultStore);
            // The installed-app list is refreshed on every init.
            globalInfo.installApp = PackageUtils.getNonSystemPackages(this.context);
            saveGlobalInfo(defaultStore, globalInfo);
            for (RequestCache cache : globalInfo.requestCaches) {
                // Only this type's kept reports that hold at least one action are resent; they are
                // copied out so the posts happen outside the lock.
                if (cache.channel == getAdType() && cache.data != null && cache.data.getAction() != null
                        && cache.data.getAction().getActions().size() > 0) {
                    kept.add(cache);
                }
            }
        }
        ensureRequestQueue();
        setRequestEnabled(true);
        for (RequestCache cache : kept) {
            // Posted, so the resends start after init returns and run on the main thread, after
            // the queue exists and requests are enabled.
            mainHandler.post(new RequestTask(this, cache));
        }
        return 0;
    }

    /**
     * Creates the request queue with this type's storage stage on first use.
     */
    synchronized void ensureRequestQueue() {
        // Synchronized so that concurrent first calls build only one dispatcher; the field is set
        // only after the stage is registered.
        if (requestQueue == null) {
            EventDispatcher dispatcher = new EventDispatcher();
            registerInterceptor(dispatcher);
            requestQueue = dispatcher;
        }
    }

    /**
     * Adds the stage that answers ad lists from the store and keeps failed reports.
     */
    protected void registerInterceptor(EventDispatcher dispatcher) {
        // Subclasses override this to register other stages, and the queue is built with whatever
        // they add.
        dispatcher.dispatch(new AdActionHandler());
    }

    /**
     * Sends node to key; the listener gets the result on the main thread.
     */
    public void requestNode(String key, RootNode<?> node, ResponseListener listener) {
        requestNodeWithFlag(key, node, listener, true);
    }

    /**
     * Sends node to key. With async the listener is called on the thread that sent the request,
     * otherwise on the worker. Nothing is sent before the store is opened.
     */
    public void requestNodeWithFlag(String key, RootNode<?> node, ResponseListener listener, boolean async) {
        // Before initStores there is no store, so the request is dropped and the listener is never
        // called.
        if (userStore == null) {
            return;
        }
        RequestContext request = new RequestContext(this, key, node);
        request.setAsync(async);
        DispatchTask task = new DispatchTask(this, request, listener);
        // The queue binds its delivery handler to the sending thread, which needs a looper.
        if (Looper.myLooper() != null) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * An ad-list request of this type that starts after lastAdId.
     */
    public RootNode<T> buildEmptyRoot(int lastAdId) {
        RootNode<T> root = new RootNode<T>();
        AdNode<T> ad = root.createAd();
        ad.setAdType(getAdType());
        // Both the adType and the type fields carry the controller's type.
        ad.setType(getAdType());
        ad.setLastAdId(lastAdId);
        return root;
    }

    /**
     * An action report of one action code for one ad.
     */
    public RootNode<T> buildRootNode(int adId, int code, String packageName) {
        RootNode<T> root = new RootNode<T>();
        root.setAction(AdDataParser.createActionNode());
        root.getAction().getActions().add(buildAction(adId, code, packageName));
        return root;
    }

    public DeviceNode buildDeviceNode(boolean full) {
        return AdDataParser.buildDeviceNode(getContext(), userInfo.appKey, full);
    }

    public RootNode<T> getRootNode() {
        return rootNode;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * The controller's state: its root node and user info.
     */
    public AdController<T> getBusinessInfo() {
        return this;
    }

    /**
     * Records adInfo as the ad on show: it becomes the last ad, the next request starts after it,
     * and the show is reported.
     */
    public void setBusinessInfo(AdInfo adInfo) {
        // Held in memory only here; updateNextRequestAdId then writes the whole user info, last ad
        // id included.
        userInfo.lastAdId = adInfo.getAdId();
        updateNextRequestAdId(adInfo, AdUtils.getAdList(userStore, getAdType()));
        // Posted to the main thread, so the show report goes out after this method returns.
        mainHandler.post(new AdShowTask(this, adInfo));
    }

    /**
     * The next list request starts from the stored ad after the one on show.
     */
    public void updateNextRequestAdId(AdInfo adInfo, List<?> list) {
        AdInfo next = getNextAd(userStore, list, adInfo.getAdId());
        // When the stored list is null or empty, the shown ad's own id is used. For example, ids
        // [10, 20] with 20 on show give a nextRequestAdId of 10.
        userInfo.nextRequestAdId = next == null ? adInfo.getAdId() : next.getAdId();
        writeUserInfo(userStore, userInfo);
    }

    public int getLastAdId() {
        return userInfo.lastAdId;
    }

    /**
     * The list without the first ad of that id; null for a null list.
     */
    public List<?> removeAdById(List<?> list, int adId) {
        if (list == null) {
            return null;
        }
        // Works on a copy, so the caller's list is never changed.
        List<Object> result = new ArrayList<Object>(list);
        for (int i = 0; i < result.size(); i++) {
            Integer id = ((AdInfo) result.get(i)).getAdId();
            // id is unboxed for the comparison, and ads with a null id are skipped.
            if (id != null && id == adId) {
                result.remove(i);
                break;
            }
        }
        return result;
    }

    /**
     * Removes the ad from the stored list; the list stays fresh as long as before.
     */
    public void removeAdAndPersist(int adId) {
        List<?> list = AdUtils.getAdList(userStore, getAdType());
        if (list != null) {
            // Rewritten with the current cache lifetime from the settings, or 0 when none is
            // readable.
            userStore.saveDurable(StorageKeys.adListKey, removeAdById(list, adId), getCacheExpires());
        }
    }

    protected int getCacheExpires() {
        try {
            // Null settings or a non-numeric value throw, and both give 0.
            return Integer.parseInt(getSettingNode().getCacheExpires());
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean isNodeEmpty(RootNode<?> node) {
        // True for a null node, a missing ad part, or a null or empty list.
        return node == null || node.getAd() == null || node.getAd().getAdList() == null
                || node.getAd().getAdList().size() == 0;
    }

    /**
     * The settings last received, else those kept in the store.
     */
    public SettingNode getSettingNode() {
        // The root node's settings, which initStores seeds from the store and applySettings
        // replaces, are preferred over a direct store read.
        if (rootNode != null && rootNode.getSetting() != null) {
            return rootNode.getSetting();
        }
        return userStore == null ? null : getSettingNode(userStore);
    }

    /**
     * Applies the server's settings and orders on the root node.
     */
    public void refreshSettings() {
        // Runs on the calling thread; it is not posted.
        new ApplySettingsTask(this).run();
    }

    /**
     * Reports the click, then lets the ad act by its kind: a page opens or the app downloads.
     */
    public void onAdClick(AdInfo adInfo) {
        // The click report is queued before dispatch, and dispatch does not wait for it.
        reportAction(getContext(), adInfo, 4, null);
        AdDispatcher.dispatch(getContext(), getAdType(), adInfo);
    }

    /**
     * Called when the app with package name packageName, downloaded from an ad of this type, is
     * in filePath: GlobalInfo notes the app under its package name unless it is noted already.
     */
    public void onDownloadFinished(String filePath, String packageName) {
        Logger.log(TAG, "downloaded " + packageName + " to " + filePath);
        synchronized (AdController.class) {
            SettingCache store = openDefaultStore(getContext());
            GlobalInfo globalInfo = loadGlobalInfo(store);
            // A package that is already noted keeps its earlier AppInfo, whereas saveAppInfo
            // overwrites it.
            if (!globalInfo.downloadAppInfo.containsKey(packageName)) {
                globalInfo.downloadAppInfo.put(packageName, new AppInfo(getAdType()));
                saveGlobalInfo(store, globalInfo);
            }
        }
    }

    /**
     * Result of sending again a kept action report: the kept copy is dropped. A report that failed
     * again was kept anew by the storage stage; a held one waits among the delayed actions.
     */
    void onNodeResult(ResultInfo result, int actionType, RootNode<?> data, RootNode<?> response) {
        // The first action of the sent report identifies it, so data must carry at least one
        // action.
        Integer adId = data.getAction().getActions().get(0).getAdId();
        Logger.log(TAG, "report " + actionType + " of ad " + adId + " sent again: " + result.code);
        synchronized (AdController.class) {
            SettingCache store = openDefaultStore(getContext());
            GlobalInfo globalInfo = loadGlobalInfo(store);
            Iterator<RequestCache> it = globalInfo.requestCaches.iterator();
            while (it.hasNext()) {
                RequestCache cache = it.next();
                if (cache.channel == getAdType() && cache.data != null && cache.data.getAction() != null
                        && cache.data.getAction().getActions().size() > 0) {
                    Action kept = cache.data.getAction().getActions().get(0);
                    if (kept.getAction() != null && kept.getAction() == actionType
                            && kept.getAdId() != null && kept.getAdId().equals(adId)) {
                        // Only the first kept report that matches the type, action code and ad id
                        // is removed, so duplicates go one per result.
                        it.remove();
                        break;
                    }
                }
            }
            // Saved even when nothing matched.
            saveGlobalInfo(store, globalInfo);
        }
    }

    /**
     * Ends the controller's work: requests are disabled and the user info is kept. Returns 0.
     */
    public int stop() {
        // The request queue is left in place; only the enabled flag and the kept user info change.
        setRequestEnabled(false);
        if (userStore != null) {
            writeUserInfo(userStore, userInfo);
        }
        return 0;
    }

    public void setRequestEnabled(boolean enabled) {
        this.requestEnabled = enabled;
    }

    /**
     * True once init has run and until stop.
     */
    public boolean isRequestEnabled() {
        return requestEnabled;
    }

    /**
     * The base address that ad image, icon and download paths are relative to.
     */
    public String getBaseUrl() {
        return RandomPicker.getDefault();
    }

    /**
     * Reports action code of the ad through the action request; the result is not needed.
     */
    @Override
    public void reportAction(Context context, AdInfo adInfo, int code, String extra) {
        if (getContext() == null) {
            // A controller recreated without stores gets them here, so the report is not dropped
            // by the null-store check.
            initStores(context);
        }
        // Sent with async false, so the NoopHandler runs on the worker.
        requestNodeWithFlag(StorageKeys.actionReportKey, buildRootNode(adInfo.getAdId(), code, adInfo.getPackageName()),
                new NoopHandler(this), false);
    }

    /**
     * Reports the show (code 3) of the stored ad with that id.
     */
    @Override
    public void reportShow(Context context, int adId) {
        // Only ads in the stored list can be reported; an unknown id sends nothing.
        List<AdInfo> list = AdUtils.getAdList(userStore, getAdType());
        if (list != null) {
            for (AdInfo adInfo : list) {
                if (adInfo.getAdId() != null && adInfo.getAdId() == adId) {
                    reportAction(context, adInfo, 3, null);
                    return;
                }
            }
        }
    }

    /**
     * Keeps the app an ad led to in GlobalInfo under its package name.
     */
    @Override
    public void saveAppInfo(Context context, AppInfo appInfo, Drawable drawable) {
        synchronized (AdController.class) {
            SettingCache store = openDefaultStore(context);
            GlobalInfo globalInfo = loadGlobalInfo(store);
            // Overwrites any earlier entry for the same package.
            globalInfo.downloadAppInfo.put(appInfo.getAdInfo().getPackageName(), appInfo);
            saveGlobalInfo(store, globalInfo);
        }
    }

    /**
     * Reports the click (code 4) of the ad.
     */
    @Override
    public void reportClick(Context context, boolean flag, AdInfo adInfo, String str, Drawable drawable,
                                  String str2, boolean secondFlag) {
        // Only adInfo and str are passed on; the other arguments are not read here.
        reportAction(context, adInfo, 4, str);
    }

    /**
     * Keeps the settings on the root node and in the store.
     */
    @Override
    public void applySettings(SettingNode settingNode) {
        if (rootNode != null) {
            // Both copies are updated so that getSettingNode in this process and the store in a
            // later one give the same settings.
            rootNode.setSetting(settingNode);
        }
        if (userStore != null) {
            userStore.saveSettingNode(settingNode);
        }
    }

    @Override
    public void onError(String message) {
        Logger.log(TAG, message);
    }

    /**
     * The ad page has taken over: the user info is kept.
     */
    @Override
    public void close(Context context) {
        if (userStore != null) {
            // Writes the in-memory user info, so the last and next ad ids are kept in the store.
            writeUserInfo(userStore, userInfo);
        }
    }
}
