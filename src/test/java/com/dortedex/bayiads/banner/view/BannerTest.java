/*
 * Drives the banner through BannerView.init inside a FrameLayout of a Robolectric activity, with a
 * fresh AdServerStub for each test. showBanner waits until BaseBannerView's inner container holds
 * the ad image at index 0 and the overlay at index 1. The tests then move the paused main-looper
 * clock forward to fire refresh timers, while polling for work done on the library's threads. They
 * cover sizing, the entry animation, refresh, tap handling, hiding and showing, teardown, and a
 * refresh that finds the same ad again.
 */
package com.dortedex.bayiads.banner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortedex.bayiads.AdTestSupport;
import com.dortedex.bayiads.stub.AdServerStub;
import com.dortedex.bayiads.view.builder.controller.AdUtils;
import com.dortedex.bayiads.view.builder.model.ad.node.ExecutionNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

/** The banner (type 2) from BannerView's public calls, in a container of a focused activity. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AdServerStub server;
    /**
     * Set by showBanner to the first child that BannerView.init adds to the container.
     */
    private BaseBannerView banner;

    @Before
    public void setUp() throws Exception {
        server = AdTestSupport.startServer();
    }

    private void showBanner() throws Exception {
        // setup() takes the activity through to resumed, and windowFocusChanged(true) also marks
        // its window as focused.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        BannerView.init(activity, "app-1", container);
        banner = (BaseBannerView) container.getChildAt(0);
        // Two children means the image and its overlay are both in place; the image arrives from
        // another thread, so this is polled.
        AdTestSupport.waitFor("first banner", () -> banner.container.getChildCount() == 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ImageView image() {
        return (ImageView) banner.container.getChildAt(0);
    }

    /** Threads left waiting on a pool's own queue, as each image download's pool has. */
    private static long idlePoolThreads() {
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(frame ->
                frame.getClassName().equals(LinkedBlockingQueue.class.getName()) && frame.getMethodName().equals("take")))
                .count();
    }

    /** Runs the main looper for that many seconds of its clock. */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void bannerShowsSizedAdRefreshesAndOffersOverlayButton() throws Exception {
        showBanner();
        ImageView first = image();
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // The width is the shorter display side, so the result is the same in either orientation.
        // The height keeps a 480:75 ratio: 480 px wide gives 75 px, and 1080 px gives 168 px after
        // integer division.
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);
        assertEquals(width, first.getLayoutParams().width);
        assertEquals(width * 75 / 480, first.getLayoutParams().height);
        assertFalse(shadowOf(first).getAnimations().isEmpty());
        AdTestSupport.waitForReport(server, 201, 8);

        // The refresh is due 10 s (the ad's show time) after the show; the entry animation ran 1 s.
        long due = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue("refresh due in " + due, due > 8000 && due <= 10000);
        // Moves the looper clock 10 s forward and runs whatever becomes due, so the refresh fires
        // with no real waiting.
        idle(10);
        // Compares identity: a refresh puts in a new ImageView and does not reuse the old one.
        AdTestSupport.waitFor("refresh after 10 s", () -> image() != first);
        // Ad 202 has show style 0, which allows all three entry effects.
        AdTestSupport.waitForReport(server, 202, 8);

        // Kind 2 with its switches off: a tap shows the overlay, whose button opens the ad.
        ViewGroup overlay = (ViewGroup) banner.container.getChildAt(1);
        // A plain tap must start no activity and must only make the overlay visible.
        image().performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        ((ViewGroup) overlay.getChildAt(0)).getChildAt(0).performClick();
        AdTestSupport.assertOpened(server, 202);
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        // Hidden and shown again by the host, the banner goes on refreshing.
        ImageView shown = image();
        // Toggling GONE and VISIBLE checks that the refresh timer survives the host changing
        // visibility.
        banner.setVisibility(View.GONE);
        banner.setVisibility(View.VISIBLE);
        idle(10);
        AdTestSupport.waitFor("refresh after being shown again", () -> image() != shown);

        // After destory, the banner's container reference is null and the director has stopped
        // requesting ads.
        BannerView.destory();
        assertNull(banner.container);
        assertFalse(BannerBusinessDirector.getInstance().isRequestEnabled());
    }

    @Test
    public void tapOnKindOneBannerOpensItWithoutOverlay() throws Exception {
        // The baseline is taken before the banner starts, so threads already idle from other work
        // are not counted against this test.
        long idleThreads = idlePoolThreads();
        showBanner();
        ImageView first = image();
        first.performClick();
        // Ad 201 opens on the first tap, and its overlay stays invisible.
        AdTestSupport.assertOpened(server, 201);
        assertEquals(View.INVISIBLE, banner.container.getChildAt(1).getVisibility());
        idle(10);
        AdTestSupport.waitFor("refresh after the tap", () -> image() != first);
        // The count must fall back to the baseline, which shows that the download pools of both
        // images ended after the refresh.
        AdTestSupport.waitFor("image download threads ended", () -> idlePoolThreads() <= idleThreads);
    }

    @Test
    public void refreshThatFindsTheSameAdLeavesItShown() throws Exception {
        // The server withdraws ad 202 on its replies, so after the first show the stored list
        // keeps ad 201 alone and the refresh finds 201 again.
        ExecutionNode execution = new ExecutionNode();
        // The execution node goes out with the server's replies and carries 202 as the ad id to
        // delete.
        execution.setDeleteAdId(202);
        server.setExecution(execution);
        showBanner();
        ImageView first = image();
        BannerBusinessDirector director = BannerBusinessDirector.getInstance();
        // A size of 1 for type 2 in the director's userStore means that only 201 is left in the
        // stored list.
        AdTestSupport.waitFor("ad 202 withdrawn", () -> AdUtils.getAdList(director.userStore, 2).size() == 1);
        idle(10);
        // Twenty rounds of 50 ms give the library threads about a second of real time after the
        // refresh, with the looper drained after each round.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The same instance means the refresh left the view alone, and the single report means the
        // second find of 201 sent nothing more.
        assertTrue(image() == first);
        assertEquals(1, server.getReports().size());
    }
}
