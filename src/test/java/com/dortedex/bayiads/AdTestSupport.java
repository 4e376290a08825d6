/*
 * Gives the Robolectric ad tests one shared setup and a set of waits. startServer first empties
 * the library's static registries, then starts AdServerStub and points the library's static server
 * list at it, so each test's controllers and caches are rebuilt against its own server. waitFor is
 * the one polling loop: it alternates short sleeps for the library's threads with draining the
 * main looper. The report helpers build on that loop and search everything the server has received
 * so far.
 */
package com.dortedex.bayiads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dortedex.bayiads.stub.AdServerStub;
import com.dortedex.bayiads.view.builder.activity.PA;
import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.storage.CacheStore;
import com.dortedex.bayiads.view.builder.storage.SettingCache;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the ad-server stand-in on a free port, points the library at it, and clears the
 * library's per-process registries, which Robolectric keeps from one test to the next.
 */
public final class AdTestSupport {

    private AdTestSupport() {
    }

    public static AdServerStub startServer() throws Exception {
        reset();
        // Port 0 asks for any free port, which is why the base URL is read back from the started
        // server instead of being built here.
        AdServerStub server = new AdServerStub(0);
        server.start();
        StorageKeys.serverUrls = new String[]{server.getBaseUrl()};
        // Reset to the only entry, in case an earlier test left the index further along.
        StorageKeys.serverIndex = 0;
        return server;
    }

    public static void reset() throws Exception {
        clear(AdController.class, "instances");
        clear(CacheStore.class, "instances");
        clear(SettingCache.class, "instances");
    }

    /**
     * Reads a static Map field by reflection and empties it in place; a null field is left as it
     * is, and a missing field name throws NoSuchFieldException.
     */
    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Map<?, ?> map = (Map<?, ?>) field.get(null);
        if (map != null) {
            map.clear();
        }
    }

    /** Waits until the stand-in has received action code for the ad. */
    public static void waitForReport(AdServerStub server, int adId, int code) throws InterruptedException {
        // Every poll scans all received reports afresh, so it does not matter in which report or
        // in what order the matching action arrived.
        waitFor("report " + code + " of ad " + adId, () -> server.getReports().stream()
                .flatMap(r -> r.node.getAction().getActions().stream())
                .anyMatch(a -> a.getAdId() == adId && a.getAction() == code));
    }

    /** Checks that the ad's page screen PA was started and the click was reported. */
    public static void assertOpened(AdServerStub server, int adId) throws InterruptedException {
        // getNextStartedActivity removes the intent from the queue, so a later call sees the
        // activity started after this one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PA.class.getName(), intent.getComponent().getClassName());
        waitForReport(server, adId, 4);
    }

    /** Runs the main looper until the condition holds (the library works on its own threads). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The 20 s limit is wall-clock time, not looper time. The condition is checked before any
        // sleep, so one that already holds returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
