/*
 * Checks PushManager.init from end to end against AdServerStub. The test polls until the shadow
 * NotificationManager holds two notifications and checks that the first list request asked for ad
 * type 1. It then replays each notification's content intent into PA. Notifications are looked up
 * by id, as 353453 plus the ad id. For the page ad, the test checks the loaded WebView URL and the
 * click report. For the app ad, it checks the click report and that another activity is started
 * later.
 */
package com.dortedex.bayiads.push;

import static com.dortedex.bayiads.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dortedex.bayiads.AdTestSupport;
import com.dortedex.bayiads.push.view.PushManager;
import com.dortedex.bayiads.stub.AdServerStub;
import com.dortedex.bayiads.view.builder.activity.PA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * S9: PushManager.init asks the stand-in for push ads and posts one notification per ad; a tap
 * opens PA, which reports the click: a kind-1 ad's page loads, a kind-2 ad's app downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private AdServerStub server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AdTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pushAdsArriveAsNotificationsThatOpenPa() throws Exception {
        // The shadow keeps every posted notification, looked up by its id.
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        PushManager.init(app, "app-1");
        waitFor("two notifications", () -> notifications.size() == 2);
        assertEquals(1, server.getListRequests().get(0).adType);

        Notification page = notifications.getNotification(353453 + 101);
        assertEquals("Puzzle Week", page.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent gives the Intent wrapped inside the PendingIntent, so PA can be built
        // exactly as the tap would start it.
        Intent tap = shadowOf(page.contentIntent).getSavedIntent();
        assertEquals(PA.class.getName(), tap.getComponent().getClassName());
        PA pa = Robolectric.buildActivity(PA.class, tap).setup().get();
        // PA's content root wraps one layout whose first child is the WebView.
        WebView webView = (WebView) ((ViewGroup) ((ViewGroup) pa.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        // For ad 101, the URL is the server's base URL followed by page/ad_101.html.
        assertEquals(server.getBaseUrl() + "page/ad_101.html", shadowOf(webView).getLastLoadedUrl());
        AdTestSupport.waitForReport(server, 101, 4);

        // The kind-2 ad: PA reports the tap and downloads the app, whose progress replaces the ad's notification.
        tap = shadowOf(notifications.getNotification(353453 + 102).contentIntent).getSavedIntent();
        // No reference is kept; this PA is built only for what it does on creation.
        Robolectric.buildActivity(PA.class, tap).setup();
        AdTestSupport.waitForReport(server, 102, 4);
        // Any started activity counts here; its class is not checked.
        waitFor("install offer", () -> shadowOf(app).getNextStartedActivity() != null);
    }
}
