/*
 * Tests a banner tap from start to finish against the stubbed server. showBanner hosts BannerView
 * in a real activity and waits for show reports, and a tap on the image is reported with code 4.
 * The next activity is built by hand from the recorded intent, because Robolectric only records
 * it. For the page ad, the test checks the WebView's URL and JS interface, and that a call on that
 * interface is reported with code 7. For the download ad, it checks the APK bytes, the download
 * broadcasts and the notification's saved intent.
 */
package com.dortedex.bayiads.view.builder.activity;

import static com.dortedex.bayiads.AdTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dortedex.bayiads.AdTestSupport;
import com.dortedex.bayiads.banner.view.BannerView;
import com.dortedex.bayiads.stub.AdServerStub;
import com.dortedex.bayiads.view.builder.ads.AdDispatcher;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.IntentData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/**
 * S8: a tap on the banner's ad reports the click, then a kind-1 ad opens its page in PA and a
 * kind-2 ad downloads its app from the stand-in and offers to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdClickTest {
    // BaseBannerView's view ids: the ad image and the overlay's button.
    private static final int IMAGE_ID = 32124;
    private static final int BUTTON_ID = 32126;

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

    /** The banner in a shown activity, once it shows the ad adId (its show is reported, code 8). */
    private ViewGroup showBanner(int adId) throws Exception {
        // setup runs the activity through create, start and resume. It is also given window focus
        // before the banner starts.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity host = controller.get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        controller.windowFocusChanged(true);
        BannerView.init(host, "app-1", container);
        // The banner shows ad 201 first, and its show report with code 8 proves it is on screen.
        AdTestSupport.waitForReport(server, 201, 8);
        if (adId != 201) {
            // The first ad's show time (10 s) ends; the next ad comes from the stored list.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            AdTestSupport.waitForReport(server, adId, 8);
        }
        return container;
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void kindOneAdOpensItsPageInPa() throws Exception {
        showBanner(201).findViewById(IMAGE_ID).performClick();
        AdTestSupport.waitForReport(server, 201, 4);

        Intent intent = nextActivity();
        assertEquals(PA.class.getName(), intent.getComponent().getClassName());
        // PA is built from the recorded intent. The first child of its content holds the WebView
        // as its own first child.
        PA pa = Robolectric.buildActivity(PA.class, intent).setup().get();
        ViewGroup content = pa.findViewById(android.R.id.content);
        WebView webView = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(server.getBaseUrl() + "page/ad_201.html", url);
        // The page is fetched from the stub to check that it calls the JS interface's onAdClicked.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes()).contains(StorageKeys.jsInterfaceName + ".onAdClicked()"));
        }

        ((JsInterface) shadowOf(webView).getJavascriptInterface(StorageKeys.jsInterfaceName)).onAdClicked();
        AdTestSupport.waitForReport(server, 201, 7);
    }

    @Test
    public void kindTwoAdDownloadsItsAppAndOffersInstall() throws Exception {
        ViewGroup banner = showBanner(202);
        banner.findViewById(IMAGE_ID).performClick();
        // Its switches are off: the tap shows the overlay, whose button acts.
        assertEquals(View.VISIBLE, ((View) banner.findViewById(BUTTON_ID).getParent()).getVisibility());
        banner.findViewById(BUTTON_ID).performClick();
        AdTestSupport.waitForReport(server, 202, 4);

        // Building PA with the recorded intent starts the download, which ends in the install
        // offer that the test waits for.
        Robolectric.buildActivity(PA.class, nextActivity()).setup();
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent it found.
        waitFor("install offer", () -> (install[0] = nextActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The downloaded file must match the stub's placeholder APK byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/com/dortedex/bayiads/stub/files/apk/placeholder.apk")
                .toPath()), Files.readAllBytes(apk.toPath()));

        boolean progress = false;
        boolean finished = false;
        // Scans every broadcast for ad 202. At least one must report progress, and one must report
        // success with a file path that, plus the suffix, names the APK file.
        for (Intent b : shadowOf(app).getBroadcastIntents()) {
            if (StorageKeys.downloadProgressAction.equals(b.getAction()) && b.getIntExtra(StorageKeys.keyAdId, 0) == 202) {
                progress |= b.getBooleanExtra(StorageKeys.keyDownloading, false);
                finished |= b.getBooleanExtra(StorageKeys.keySucceeded, false)
                        && (b.getStringExtra(StorageKeys.keyFilePath) + StorageKeys.fileSuffix).equals(apk.getPath());
            }
        }
        assertTrue("progress broadcast", progress);
        assertTrue("finished broadcast", finished);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is 353453 plus the ad id. Its content PendingIntent's saved intent
        // carries IntentData for opening the APK's path.
        Intent tap = shadowOf(shadowOf(nm).getNotification(353453 + 202).contentIntent).getSavedIntent();
        IntentData data = (IntentData) tap.getSerializableExtra(AdDispatcher.EXTRA_INTENT_DATA);
        assertEquals(AdDispatcher.ACTION_OPEN_URL, data.getType());
        assertEquals(apk.getPath(), data.getAppDir());
    }
}
