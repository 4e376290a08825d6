/*
 * Opens RDA for the ads the stub serves for type 5 and checks the detail page. It checks the icon
 * and the three screenshots, which load in the background, and the intro's More/Less toggle
 * between 5 and 50 lines. It checks that a download-progress broadcast swaps the button for a
 * progress bar. It follows the button from Download to Install, and to Launch once the package is
 * installed. open builds each page through IntentFactory.createAdIntent with ReDirector's base
 * URL, after ReManage.init has run.
 */
package com.dortedex.bayiads.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortedex.bayiads.AdTestSupport;
import com.dortedex.bayiads.recommend.manage.ReDirector;
import com.dortedex.bayiads.recommend.manage.ReManage;
import com.dortedex.bayiads.recommend.util.IntentFactory;
import com.dortedex.bayiads.stub.AdServerStub;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** S7: the detail page RDA of an app wall ad: images, intro, button states and download progress. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    private AdServerStub server;

    @Before
    public void setUp() throws Exception {
        server = AdTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void detailShowsImagesTogglesIntroAndFollowsDownloadToInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReManage.getInstance().init(app, "detail-app");
        ActivityController<RDA> controller = open(app, server.getAds(5).get(0)); // 501, a download
        RDA page = controller.get();
        View root = page.getWindow().getDecorView();

        // Icon and the three screenshots come from the stand-in.
        GridView strip = Views.first(root, GridView.class);
        assertEquals(3, strip.getAdapter().getCount());
        // View 256 gets its image as a background; shot reads the background of each grid cell's
        // first child.
        AdTestSupport.waitFor("icon and screenshots", () -> page.findViewById(256).getBackground() != null
                && shot(strip, 0) != null && shot(strip, 1) != null && shot(strip, 2) != null);

        // The intro expands and collapses.
        TextView intro = Views.withText(root, TextView.class, "Introduction\n");
        TextView more = Views.withText(root, TextView.class, "More");
        assertEquals(5, intro.getMaxLines());
        more.performClick();
        assertEquals(50, intro.getMaxLines());
        assertEquals("Less", more.getText().toString());
        // Tapping the intro itself also collapses it back to 5 lines.
        intro.performClick();
        assertEquals(5, intro.getMaxLines());
        assertEquals("More", more.getText().toString());

        // A progress broadcast swaps the button for the progress bar.
        Button button = Views.withText(root, Button.class, "Download");
        ProgressBar bar = page.findViewById(224);
        // The broadcast names ad 501 with downloading set and progress 40, which matches the ad
        // shown on this page.
        app.sendBroadcast(new Intent(StorageKeys.downloadProgressAction).putExtra(StorageKeys.keyAdId, 501)
                .putExtra(StorageKeys.keyDownloading, true).putExtra(StorageKeys.keyProgress, 40));
        // The bar's change is polled, with the looper drained between checks.
        AdTestSupport.waitFor("progress", () -> bar.getVisibility() == View.VISIBLE);
        assertEquals(40, bar.getProgress());
        assertEquals(View.GONE, button.getVisibility());
        assertNotNull(Views.withText(root, TextView.class, "40%"));

        // The button downloads the apk; then it offers the file, and once installed it launches.
        button.performClick();
        AdTestSupport.waitFor("file ready", () -> "Install".contentEquals(button.getText())
                && button.getVisibility() == View.VISIBLE && bar.getVisibility() == View.GONE);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.standin.app501";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Pausing and resuming makes the page look at the installed package again, which turns the
        // button to Launch.
        controller.pause().resume();
        assertEquals("Launch", button.getText().toString());

        // A page ad (kind 1) opens.
        RDA pageAd = open(app, server.getAds(5).get(3)).get();
        // Index 3 is a kind-1 page ad, whose button reads Open.
        assertNotNull(Views.withText(pageAd.getWindow().getDecorView(), Button.class, "Open"));
    }

    private static ActivityController<RDA> open(Application app, AdInfo ad) {
        Intent intent = IntentFactory.createAdIntent(app, ad, ReDirector.getInstance().getBaseUrl(), 5);
        return Robolectric.buildActivity(RDA.class, intent).setup();
    }

    /**
     * The background of a grid cell's first child stays null until its screenshot has arrived.
     */
    private static Object shot(GridView strip, int i) {
        return ((ViewGroup) strip.getAdapter().getView(i, null, strip)).getChildAt(0).getBackground();
    }
}
