/*
 * Tests cover ads through CoverView's static calls. init followed by a show call starts the CA
 * activity, and openCover takes that intent, checks its mode extra (1 for the framed cover, 2 for
 * the full cover) and builds CA with Robolectric. The framed test walks a FilterView flipper
 * through its advance timer, overlay, swipes and close animation. The full test checks the
 * fade-in, the button, and hiding after the show time. The last test checks isReady and close.
 * Timers fire by moving the paused looper clock with idle, while waitFor covers work done on the
 * library's threads.
 */
package com.dortedex.bayiads.cover.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.dortedex.bayiads.AdTestSupport;
import com.dortedex.bayiads.stub.AdServerStub;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Cover ads (type 3) from CoverView's public calls, served by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AdServerStub server;

    @Before
    public void setUp() throws Exception {
        server = AdTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CA openCover(int mode) throws Exception {
        // The start may come later than the show call, so it is polled; peek leaves the intent
        // queued for the next line to take.
        AdTestSupport.waitFor("cover start", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CA.class.getName(), intent.getComponent().getClassName());
        // A missing extra reads as 0, which is neither mode, so the assertion fails if the extra
        // is absent.
        assertEquals(mode, intent.getIntExtra(StorageKeys.coverModeKey, 0));
        return Robolectric.buildActivity(CA.class, intent).setup().get();
    }

    /** A gesture on v along x: one point is a tap, more make a swipe. */
    private static void touch(View v, float... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 100, 0));
        }
        // UP repeats the last x, so a single point gives a tap that does not move.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * xs.length, MotionEvent.ACTION_UP, xs[xs.length - 1], 100, 0));
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void framedCoverFlipsTapsAndShrinksOnClose() throws Exception {
        CoverView.init(app, "app-1");
        CoverView.showCover();
        CA cover = openCover(1);
        FilterView view = (FilterView) cover.coverView.getFilterView();
        AdTestSupport.waitFor("first ad", () -> view.getCurrentAd() != null);
        assertEquals(301, view.getCurrentAd().getAdId().intValue());
        // The advance is due 5 s (the ad's show time) after the show; the entry animations ran 0.5 s.
        long due = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        // The last scheduled task is taken to be the advance, and its remaining delay must lie in
        // (4000, 5000] ms.
        assertTrue("advance due in " + due, due > 4000 && due <= 5000);
        idle(5000);
        AdTestSupport.waitFor("advance after 5 s", () -> view.getCurrentAd().getAdId() == 302);
        assertEquals(2, view.flipper.getChildCount());

        // Kind 2 with its switches off: a tap shows the overlay, whose button opens the ad.
        ViewGroup frame = (ViewGroup) view.getChildAt(0);
        // Child 1 of the frame's first group is the overlay; the frame's second child holds the
        // close button pressed at the end.
        ViewGroup overlay = (ViewGroup) ((ViewGroup) frame.getChildAt(0)).getChildAt(1);
        touch(view.flipper, 100);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        ((ViewGroup) overlay.getChildAt(0)).getChildAt(0).performClick();
        AdTestSupport.assertOpened(server, 302);
        // Tapping the overlay itself, outside its button, dismisses it.
        overlay.performClick();
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        // Dragging from left to right goes back to the previous ad, 301.
        touch(view.flipper, 50, 150, 250);
        assertEquals(301, view.getCurrentAd().getAdId().intValue());
        // The same single tap on 301 opens it directly, with no overlay.
        touch(view.flipper, 100);
        AdTestSupport.assertOpened(server, 301);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        // Dragging from right to left moves forward again; the change is polled.
        touch(view.flipper, 250, 150, 50);
        AdTestSupport.waitFor("fling forward", () -> view.getCurrentAd().getAdId() == 302);

        ((ViewGroup) frame.getChildAt(1)).getChildAt(0).performClick();
        // 600 ms of looper time lets the close run: the view then holds two animations, the second
        // a ScaleAnimation, and CA is finishing.
        idle(600);
        assertEquals(2, shadowOf(view).getAnimations().size());
        assertTrue(shadowOf(view).getAnimations().get(1) instanceof ScaleAnimation);
        assertTrue(cover.isFinishing());
    }

    @Test
    public void fullCoverFadesInOffersButtonAndHidesAfterShowTime() throws Exception {
        CoverView.init(app, "app-1");
        CoverView.showFullCover();
        CA cover = openCover(2);
        // The first child of the content root is the cover's container, which has the image at
        // index 0 and the button group at index 1 once loaded.
        ViewGroup container = (ViewGroup) ((ViewGroup) cover.findViewById(android.R.id.content)).getChildAt(0);
        AdTestSupport.waitFor("image", () -> container.getChildCount() == 2);
        ImageView image = (ImageView) container.getChildAt(0);
        assertTrue(shadowOf(image).getAnimations().get(0) instanceof AlphaAnimation);
        AdTestSupport.waitForReport(server, 303, 3);
        image.performClick();
        // On ad 303, tapping the image starts nothing; only the button opens the ad.
        assertNull(shadowOf(app).getNextStartedActivity());
        ((ViewGroup) container.getChildAt(1)).getChildAt(0).performClick();
        AdTestSupport.assertOpened(server, 303);
        // The fade-in has run (1 s); the ad hides 3 s after it showed, then fades out in 1 s.
        idle(1500);
        assertFalse(cover.isFinishing());
        idle(2000);
        assertTrue(cover.isFinishing());

        // The next full cover (304) has a clickable image and no button.
        CoverView.showFullCover();
        ViewGroup next = (ViewGroup) ((ViewGroup) openCover(2).findViewById(android.R.id.content)).getChildAt(0);
        // Waits on the drawable instead of the child count, because this layout never gets a
        // second child.
        AdTestSupport.waitFor("next image", () -> ((ImageView) next.getChildAt(0)).getDrawable() != null);
        assertEquals(1, next.getChildCount());
        next.getChildAt(0).performClick();
        AdTestSupport.assertOpened(server, 304);
    }

    @Test
    public void isReadyAfterInitAndCloseEndsAFullCover() throws Exception {
        // Before init, the cover is not ready, and close still returns 0.
        assertFalse(CoverView.isReady());
        assertEquals(0, CoverView.close());
        CoverView.init(app, "app-1");
        assertTrue(CoverView.isReady());
        CoverView.showFullCover();
        CA cover = openCover(2);
        assertEquals(0, CoverView.close());
        // idle(0) runs only the tasks already due, which is enough for the close to reach CA.
        idle(0);
        assertTrue(cover.isFinishing());
    }
}
