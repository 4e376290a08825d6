/*
 * Unit tests for rules that the exchange and the caches rely on. They cover a random pick from a
 * comma list, switch choice by network type, the next ad after the last one shown, CacheStore
 * expiry with durable writes, and the order of EventDispatcher's stages. Network state is set
 * through the shadow ConnectivityManager and time through SystemClock.
 */
package com.dortedex.bayiads.view.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortedex.bayiads.AdTestSupport;
import com.dortedex.bayiads.view.builder.ads.AdSwitchSelector;
import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.dispatch.EventDispatcher;
import com.dortedex.bayiads.view.builder.dispatch.handler.Processor;
import com.dortedex.bayiads.view.builder.dispatch.handler.RequestContext;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResultDeliverer;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdSwitches;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;
import com.dortedex.bayiads.view.builder.storage.CacheStore;
import com.dortedex.bayiads.view.builder.text.RandomPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules the server exchange and the caches rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dortedex.bayiads.view.builder.ads.TimeUtils")
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pickRandomTakesOneOfTheNonEmptyTrimmedEntries() {
        Set<String> picked = new HashSet<>();
        // 200 draws make it very unlikely that a pickable entry is missed, so the set shows that
        // only "a" and "b" are ever picked, and blank entries are not.
        for (int i = 0; i < 200; i++) {
            picked.add(RandomPicker.pickRandom(" a, ,b ,"));
        }
        assertEquals(Set.of("a", "b"), picked);
        // When every entry is blank, the input comes back unchanged rather than as null.
        assertEquals(" , ", RandomPicker.pickRandom(" , "));
    }

    /**
     * Sets the active network to the given type and subtype, or to none when type is null. It then
     * joins the main, cover-click and filter-click switch states into one string such as
     * "truefalsefalse".
     */
    private String switchesOn(Integer type, int subtype, AdInfo ad) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
                        subtype, true, NetworkInfo.State.CONNECTED));
        AdSwitches switches = AdSwitchSelector.selectSwitches(app, ad);
        return "" + switches.getSwitch().isOn() + switches.getCoverClickSwitch().isOn()
                + switches.getFilterClickSwitch().isOn();
    }

    @Test
    public void switchesFollowTheNetworkType() {
        // Each switch string gives the three switches in that order, with 1 for on. g3Switches has
        // only two entries, so its filter-click switch reads as off.
        AdInfo ad = new Gson().fromJson("{g2Switches:'1,0,0',g3Switches:'0,1',wifiSwitches:'0,0,1'}", AdInfo.class);
        assertEquals("falsefalsetrue", switchesOn(ConnectivityManager.TYPE_WIFI, 0, ad));
        // EDGE selects the g2 switches and LTE the g3 switches.
        assertEquals("truefalsefalse", switchesOn(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, ad));
        assertEquals("falsetruefalse", switchesOn(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, ad));
        // With no active network the g3 switches are chosen.
        assertEquals("falsetruefalse", switchesOn(null, 0, ad));
    }

    @Test
    public void nextAdFollowsTheLastOneAndWrapsRound() {
        List<AdInfo> ads = new Gson().fromJson("[{adId:1},{adId:2},{adId:3}]", new TypeToken<List<AdInfo>>() {
        }.getType());
        // getNextAd returns the ad after the one with the last id: after 1 comes 2, and after the
        // final id 3 it wraps to 1. An id not in the list also gives the first ad, and an empty
        // list gives null.
        assertEquals(2, (int) AdController.getNextAd(null, ads, 1).getAdId());
        assertEquals(1, (int) AdController.getNextAd(null, ads, 3).getAdId());
        assertEquals(1, (int) AdController.getNextAd(null, ads, 9).getAdId());
        assertNull(AdController.getNextAd(null, new ArrayList<AdInfo>(), 1));
    }

    private static void advance(long millis) {
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + millis);
    }

    @Test
    public void storeEntriesExpireAndDurableWritesKeepTheDeadline() throws Exception {
        AdTestSupport.reset();
        CacheStore store = CacheStore.getInstance(app, "rules");
        // The list entry expires 10 s after it is written; the plain entry has no expiry and is
        // still there at the end.
        store.put("list", "a", 10);
        store.put("plain", "p");
        advance(5_000);
        // putDurable on a live entry keeps its deadline. At 5 s the value becomes "b" but still
        // expires at 10 s, so it is gone at 11 s, not at 105 s.
        store.putDurable("list", "b", 100);
        assertEquals("b", store.getAsString("list"));
        advance(6_000);
        assertNull(store.getAsString("list"));
        assertEquals("p", store.getAsString("plain"));
        // On a key with no live entry, putDurable sets a new deadline. "c" written at 11 s lasts
        // 10 s, so it is there at 20 s and gone at 22 s.
        store.putDurable("list", "c", 10);
        advance(9_000);
        assertEquals("c", store.getAsString("list"));
        advance(2_000);
        assertNull(store.getAsString("list"));
    }

    @Test
    public void stagesDeliverLastToFirstAndProcessFirstToLast() throws Exception {
        List<String> order = Collections.synchronizedList(new ArrayList<String>());
        // Each stage logs both calls. Marking the request cancelled in deliver does not stop
        // processing, because both process calls still run.
        class Stage implements ResultDeliverer<RequestContext>, Processor<RequestContext> {
            final String name;

            Stage(String name) {
                this.name = name;
            }

            @Override
            public void deliver(RequestContext request) {
                order.add("deliver " + name);
                request.setCancelled(true);
            }

            @Override
            public void process(RequestContext request) {
                order.add("process " + name);
            }
        }
        EventDispatcher dispatcher = new EventDispatcher();
        dispatcher.dispatch(new Stage("1"));
        dispatcher.dispatch(new Stage("2"));
        // Channel 0 on a fresh install takes channel 1 and its store.
        dispatcher.postRequest(new RequestContext(app, 0, "none", new RootNode<AdInfo>()), null);
        AdTestSupport.waitFor("stages", () -> order.size() == 4);
        // Stages registered later deliver first, while processing runs in registration order.
        assertEquals(List.of("deliver 2", "deliver 1", "process 1", "process 2"), order);
    }
}
