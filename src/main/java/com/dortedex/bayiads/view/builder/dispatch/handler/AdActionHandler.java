/*
 * Ad-list and action-report stage of the request chain. On the outgoing walk, deliver answers an
 * ad-list request from the stored list when one can be read and cancels the network call. For
 * action reports it holds back actions that settings mark with a positive delay, keeping them with
 * a count and an expiry in seconds under the delayed-actions key and sending only entries that are
 * due. On the response walk, prepare stores a fresh ad list and removes installed apps from it,
 * subtracts reported counts from the stored delayed actions, or, when an action report has no
 * response, records the request in the global request cache.
 */
package com.dortedex.bayiads.view.builder.dispatch.handler;

import android.text.TextUtils;

import com.dortedex.bayiads.view.builder.AdDataParser;
import com.dortedex.bayiads.view.builder.ads.TimeUtils;
import com.dortedex.bayiads.view.builder.text.AdStrings;
import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.storage.SettingCache;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.GlobalInfo;
import com.dortedex.bayiads.view.builder.model.RequestCache;
import com.dortedex.bayiads.view.builder.model.UserInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.Action;
import com.dortedex.bayiads.view.builder.model.ad.bean.ActionExt;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.AdNode;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;
import com.dortedex.bayiads.view.builder.model.ad.node.SettingNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdActionHandler implements ResultDeliverer<RequestContext>, Processor {
    private final String tag = AdStrings.actionHandlerTag;

    @Override
    public void process(Object obj) {
        // Response-walk entry point; the chain passes the request context as a plain object.
        prepare((RequestContext) obj);
    }

    /**
     * Moves the expiry of every stored action that matches an entry of list by action code and ad
     * id to now plus delaySeconds, then writes the whole stored list back. Example: with now at
     * 1,000,000 s and a delay of 60, each matching entry expires at 1,000,060.
     */
    private void updateTimes(SettingCache store, List<ActionExt> list, int delaySeconds) {
        List actions = getActions(store);
        for (int i2 = 0; i2 < actions.size(); i2++) {
            ActionExt actionExt = (ActionExt) actions.get(i2);
            for (int i3 = 0; i3 < list.size(); i3++) {
                ActionExt actionExt2 = (ActionExt) list.get(i3);
                if (actionExt.getAction().intValue() == actionExt2.getAction().intValue() && actionExt.getAdId().intValue() == actionExt2.getAdId().intValue()) {
                    int currentTimeMillis = ((int) (TimeUtils.currentTimeMillis() / 1000)) + delaySeconds;
                    ((ActionExt) actions.get(i2)).setExpireDate(currentTimeMillis);
                }
            }
        }
        saveActions(store, actions);
    }

    /**
     * Returns the expiry of the first entry with this action code, whatever its ad id, so a new ad
     * of that type joins the window already running. 0 means no entry was found.
     */
    protected int findExpireAt(List<ActionExt> list, int action) {
        if (list != null) {
            for (ActionExt actionExt : list) {
                if (actionExt.getAction().intValue() == action) {
                    return actionExt.getExpireDate();
                }
            }
        }
        return 0;
    }

    /**
     * Always true here; a subclass can return false to leave the outgoing lastAdId unchanged.
     */
    protected boolean isEnabled() {
        return true;
    }

    protected UserInfo getUserInfo(RequestContext request) {
        return AdController.readUserInfo(request.getConfig());
    }

    /**
     * Linear search in which the first entry matching both ad id and action code wins. Returns
     * null for a null list, an empty list or no match.
     */
    protected ActionExt findAction(List<ActionExt> list, int action, int adId) {
        if (list == null || list.size() == 0) {
            return null;
        }
        for (int i3 = 0; i3 < list.size(); i3++) {
            ActionExt actionExt = (ActionExt) list.get(i3);
            if (actionExt.getAdId().intValue() == adId && actionExt.getAction().intValue() == action) {
                return actionExt;
            }
        }
        return null;
    }

    /**
     * The last ad id comes from the request cache when there is one, otherwise from the stored
     * user info. The node built here always carries a one-element list holding the ad chosen by
     * getNextAd, with the channel as its ad type.
     */
    protected AdNode<?> buildAdNode(RequestContext request, RootNode<?> rootNode, List<?> list) {
        int lastAdId = 0;
        if (request.getCache() == null) {
            lastAdId = AdController.readUserInfo(request.getConfig()).lastAdId;
        } else {
            lastAdId = request.getCache().getLastAdId();
        }
        AdNode<?> createAd = rootNode.createAd();
        AdInfo nextAd = AdController.getNextAd(request.getConfig(), list, Integer.valueOf(lastAdId));
        List arrayList = new ArrayList();
        arrayList.add(nextAd);
        createAd.setAdType(Integer.valueOf(request.getChannel()));
        createAd.setAdList(arrayList);
        return createAd;
    }

    protected RootNode<?> loadCachedNode(RequestContext request, String key) {
        // The stored list is read with the channel's own list type. A null read passes through
        // filterInstalledApps as null, so this returns null and deliver falls back to the network.
        return buildResult(request, (List) request.getConfig().read(key, AdDataParser.getListType(request.getChannel())));
    }

    /**
     * Never returns null: a missing stored value becomes a new empty list. It is synchronized on
     * this handler, like saveActions.
     */
    protected synchronized List<ActionExt> getActions(SettingCache store) {
        List read = (List) store.read(StorageKeys.delayedActionsKey, new ActionListToken(this).getType());
        return read == null ? new ArrayList() : read;
    }

    /**
     * Returns the stored entries that are due at now, in seconds. A now of 0 returns every entry,
     * which prepare relies on. Otherwise an entry is due once now reaches its expiry, or when its
     * expiry lies more than 86,400 s away. Example: now 1,000 and expiry 1,500 give a distance of
     * 500, so the entry is held back; an expiry of 100,000 is 99,000 away and is returned.
     */
    protected List<ActionExt> filterActions(SettingCache store, int i, long now) {
        List<ActionExt> actions = getActions(store);
        if (actions == null) {
            return null;
        }
        List<ActionExt> arrayList = new ArrayList();
        if (actions != null) {
            for (int i2 = 0; i2 < actions.size(); i2++) {
                ActionExt actionExt = actions.get(i2);
                int currentTimeMillis = (int) (now - actionExt.getExpireDate());
                int abs = Math.abs((int) (now - actionExt.getExpireDate()));
                if (now == 0) {
                    arrayList.add(actionExt);
                } else if (now >= ((long) actionExt.getExpireDate()) || currentTimeMillis > 0 || abs > 86400) {
                    arrayList.add(actionExt);
                }
            }
        }
        return arrayList;
    }

    // Drops ads whose package is already in the installed app list.
    protected List<AdInfo> filterInstalledApps(RequestContext request, List<AdInfo> list) {
        // A null or empty input comes back as null, not as an empty list. The list passed in is
        // changed in place, ads with an empty package name are kept, and with no installed apps
        // recorded the list is returned unchanged.
        if (list == null || list.size() == 0) {
            return null;
        }
        GlobalInfo globalInfo = AdController.loadGlobalInfo(AdController.openDefaultStore(request.getContext()));
        if (globalInfo.installApp != null && !globalInfo.installApp.isEmpty()) {
            List<Map<String, String>> list2 = globalInfo.installApp;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                String pkg = ((AdInfo) it.next()).getPackageName();
                if (!TextUtils.isEmpty(pkg)) {
                    for (int i = 0; i < list2.size(); i++) {
                        // The package is compared with each installed entry's value under the
                        // package-name key; the loop stops at the first hit because the ad has
                        // already been removed.
                        if (pkg.equals((String) list2.get(i).get(AdStrings.packageNameKey))) {
                            it.remove();
                            break;
                        }
                    }
                }
            }
        }
        return list;
    }

    protected synchronized void saveActions(SettingCache store, List<ActionExt> list) {
        // Replaces the whole stored list, so callers must pass every entry they want to keep.
        store.put(StorageKeys.delayedActionsKey, list);
    }

    /**
     * An entry with the same ad id and action code gets its count replaced, not added to, by the
     * incoming count; otherwise the new entry is appended. The list is saved in both cases.
     */
    protected void addOrUpdateAction(SettingCache store, List<ActionExt> list, ActionExt actionExt) {
        boolean isNew = true;
        int i = 0;
        while (true) {
            if (i >= list.size()) {
                break;
            }
            ActionExt actionExt2 = list.get(i);
            if (actionExt2.getAdId().intValue() == actionExt.getAdId().intValue() && actionExt2.getAction().intValue() == actionExt.getAction().intValue()) {
                actionExt2.setCount(actionExt.getCount());
                isNew = false;
                break;
            }
            i++;
        }
        if (isNew) {
            list.add(actionExt);
        }
        saveActions(store, list);
    }

    /**
     * Appends a record of this request's channel, URL and request node to the stored global info
     * and saves it. Synchronization keeps one handler's load and save from interleaving with
     * another of its own.
     */
    protected synchronized void cacheRequest(RequestContext request, int i) {
        String url = request.getUrl();
        SettingCache openDefaultStore = AdController.openDefaultStore(request.getContext());
        GlobalInfo globalInfo = AdController.loadGlobalInfo(openDefaultStore);
        globalInfo.addRequestCache(new RequestCache(request.getChannel(), url, request.getRequestNode()));
        AdController.saveGlobalInfo(openDefaultStore, globalInfo);
    }

    protected void saveAdList(RequestContext request, RootNode<?> rootNode, List<?> list, int expires) {
        // Stores the raw list under the ad-list key with the given expiry.
        request.getConfig().putWithExpiry(StorageKeys.adListKey, list, expires);
    }

    /**
     * Returns null when the list is null or empty. When filtering removes every ad, the result is
     * a root whose ad node has an empty list. Otherwise one ad is chosen: for example 3 ads with 1
     * installed leave 2, and buildAdNode picks one of those.
     */
    protected RootNode<?> buildResult(RequestContext request, List<AdInfo> list) {
        List<AdInfo> filterInstalledApps = filterInstalledApps(request, list);
        RootNode createRootNode = null;
        if (filterInstalledApps != null) {
            createRootNode = AdDataParser.createRootNode(request.getChannel());
            AdNode adNode = createRootNode.createAd();
            if (filterInstalledApps.size() == 0) {
                adNode.setAdList(new ArrayList());
            } else {
                adNode = buildAdNode(request, createRootNode, filterInstalledApps);
            }
            createRootNode.setAd(adNode);
        }
        return createRootNode;
    }

    @Override
    public void deliver(RequestContext request) {
        RootNode<?> loadCachedNode;
        String url = request.getUrl();
        RootNode requestNode = request.getRequestNode();
        SettingCache config = request.getConfig();
        // Ad-list request: a stored list, if one can be read, becomes the response, and the cancel
        // flag makes later stages skip the request.
        if (url.equals(StorageKeys.adListRequestKey)) {
            loadCachedNode = loadCachedNode(request, StorageKeys.adListKey);
            if (loadCachedNode != null) {
                request.setResponseNode(loadCachedNode);
                request.setCancelled(true);
                return;
            }
            // The flag is cleared explicitly so that a request sent to the network is not left
            // cancelled.
            request.setCancelled(false);
            // The outgoing last ad id is replaced with the user info's next request ad id, but
            // only when the request already carries a last ad id.
            if (!(requestNode.getAd() == null || requestNode.getAd().getLastAdId() == null || !isEnabled())) {
                UserInfo userInfo = getUserInfo(request);
                requestNode.getAd().setLastAdId(userInfo.nextRequestAdId);
            }
        } else if (url.equals(StorageKeys.actionReportKey)) {
            // Works on a copy because the request's own action list is cleared and refilled inside
            // the loop below.
            List<Action> actions = new ArrayList<Action>(requestNode.getAction().getActions());
            if (actions != null && actions.size() != 0) {
                SettingNode settingNode;
                // Settings come from the request cache when there is one, otherwise from the
                // stored config.
                if (request.getCache() == null) {
                    settingNode = AdController.getSettingNode(config);
                } else {
                    settingNode = request.getCache().getSettingNode();
                }
                // Stays true only if every action was held back and none was due. A null settings
                // node breaks out on the first action with the flag still true, so the report is
                // cancelled.
                boolean isCancelled = true;
                for (int i = 0; i < actions.size(); i++) {
                    Action action = (Action) actions.get(i);
                    int intValue = action.getAction().intValue();
                    Integer delay = 0;
                    if (settingNode == null) {
                        break;
                    }
                    // The delay is read in seconds from the settings map keyed by action code; a
                    // missing key leaves it at 0.
                    if (!(settingNode.getDelayActions() == null || settingNode.getDelayActions().get(intValue) == null)) {
                        delay = (Integer) settingNode.getDelayActions().get(action.getAction());
                    }
                    if (delay != null && delay.intValue() > 0) {
                        List<ActionExt> actions2 = getActions(config);
                        if (requestNode.getAction() == null || requestNode.getAction().getActions() == null) {
                            requestNode.setAction(AdDataParser.createActionNode());
                        }
                        ActionExt findAction = findAction(actions2, intValue, action.getAdId().intValue());
                        // New entry: the count starts at 0 and the expiry is taken from a stored
                        // entry of the same type, or else set to now plus the delay. Example: now
                        // 1,000,000 and a delay of 300 give 1,000,300.
                        if (findAction == null) {
                            findAction = new ActionExt();
                            findAction.setAdId(action.getAdId());
                            findAction.setAction(action.getAction());
                            findAction.setCount(Integer.valueOf(0));
                            int findExpireAt = findExpireAt(actions2, intValue);
                            if (findExpireAt == 0) {
                                findExpireAt = ((int) (TimeUtils.currentTimeMillis() / 1000)) + delay.intValue();
                            }
                            findAction.setExpireDate(findExpireAt);
                        }
                        // Refreshes the package and service date, counts one more occurrence, then
                        // stores the entry.
                        findAction.setPackageName(action.getPackageName());
                        findAction.setDate(settingNode.getServiceDate());
                        findAction.setCount(Integer.valueOf(findAction.getCount().intValue() + 1));
                        addOrUpdateAction(config, actions2, findAction);
                        // Due entries of every type and ad replace the request's outgoing actions,
                        // and their expiry is then pushed to now plus this delay, which starts the
                        // next window.
                        List filterActions = filterActions(config, intValue, TimeUtils.currentTimeMillis() / 1000);
                        if (filterActions.size() != 0) {
                            isCancelled = false;
                            requestNode.getAction().getActions().clear();
                            requestNode.getAction().getActions().addAll(filterActions);
                            updateTimes(config, filterActions, delay.intValue());
                        }
                    } else {
                        // An action without a positive delay is sent as it is, so the request goes
                        // out.
                        isCancelled = false;
                    }
                }
                request.setCancelled(isCancelled);
            }
        }
    }

    public void prepare(RequestContext request) {
        // Cancelled requests were either answered from storage or fully held back, so nothing is
        // done for them.
        if (!request.isCancelled()) {
            SettingCache config = request.getConfig();
            String url = request.getUrl();
            RootNode responseNode = request.getResponseNode();
            RootNode requestNode = request.getRequestNode();
            if (responseNode != null) {
                List list;
                int i;
                if (url.equals(StorageKeys.adListRequestKey)) {
                    if (request.getCache() != null) {
                        try {
                            // A missing or non-numeric cacheExpires value makes parseInt throw
                            // NumberFormatException, and the expiry then becomes 0.
                            i = Integer.parseInt(request.getCache().getSettingNode().getCacheExpires());
                        } catch (NumberFormatException e) {
                            i = 0;
                        }
                    } else {
                        try {
                            i = Integer.parseInt(config.getSettingNode().getCacheExpires());
                        } catch (NumberFormatException e) {
                            i = 0;
                        }
                    }
                    if (responseNode.getAd() != null && responseNode.getAd().getAdList() != null) {
                        list = responseNode.getAd().getAdList();
                        // The raw list is stored before filtering, so installed apps are filtered
                        // again each time it is loaded. An empty list becomes null after
                        // filtering.
                        saveAdList(request, responseNode, list, i);
                        list = filterInstalledApps(request, list);
                        responseNode.getAd().setAdList(list);
                        return;
                    }
                    return;
                } else if (url.equals(StorageKeys.actionReportKey)) {
                    // Successful report: each reported count is subtracted from the matching
                    // stored entry, and an entry left at 0 or below is removed. Example: stored 5
                    // and reported 3 leave 2; reported 5 removes the entry.
                    list = requestNode.getAction().getActions();
                    List filterActions = filterActions(config, 0, 0);
                    i = 0;
                    while (true) {
                        int i2 = i;
                        if (i2 >= list.size()) {
                            return;
                        }
                        Action action = (Action) list.get(i2);
                        Iterator it = filterActions.iterator();
                        while (it.hasNext()) {
                            ActionExt actionExt = (ActionExt) it.next();
                            if (actionExt.getAction().intValue() == action.getAction().intValue() && actionExt.getAdId().intValue() == action.getAdId().intValue()) {
                                int intValue = actionExt.getCount().intValue() - action.getCount().intValue();
                                if (intValue > 0) {
                                    actionExt.setCount(Integer.valueOf(intValue));
                                } else {
                                    it.remove();
                                }
                            }
                        }
                        // The whole list is saved after each reported action.
                        saveActions(config, filterActions);
                        i = i2 + 1;
                    }
                } else {
                    return;
                }
            } else if (url.equals(StorageKeys.actionReportKey)) {
                List<Action> actions = requestNode.getAction().getActions();
                for (int i3 = 0; i3 < actions.size(); i3++) {
                    Action action2 = (Action) actions.get(i3);
                    int intValue2 = action2.getAction().intValue();
                    Integer num = 0;
                    SettingNode settingNode;
                    if (request.getCache() == null) {
                        settingNode = AdController.getSettingNode(config);
                    } else {
                        settingNode = request.getCache().getSettingNode();
                    }
                    if (settingNode == null) {
                        return;
                    }
                    if (!(settingNode.getDelayActions() == null || settingNode.getDelayActions().get(intValue2) == null)) {
                        num = (Integer) settingNode.getDelayActions().get(action2.getAction());
                    }
                    if (num == null || num.intValue() <= 0) {
                        cacheRequest(request, action2.getAction().intValue());
                    }
                }
            }
        }
    }
}
