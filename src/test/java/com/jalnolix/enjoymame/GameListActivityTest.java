/*
 * Tests the game's start screen. launch builds GameListActivity and pumps the main looper until
 * the initialization dialog closes, because that work runs on a worker thread. The tests check the
 * launch counter and saved version, the ROM folder and archive unpacking, and the start, options,
 * rate and more buttons. They also check the ads that depend on the launch count, starting the ad
 * server stub where needed. The count and version live in shared preferences, which tests set
 * before launching.
 */
package com.jalnolix.enjoymame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.dortedex.bayiads.AdTestSupport;
import com.dortedex.bayiads.cover.view.CA;
import com.dortedex.bayiads.stub.AdServerStub;
import com.jalnolix.enjoymame.fight.R;
import com.jalnolix.enjoymame.prefs.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameListActivityTest {

    /**
     * The progress dialog of the last launch, kept so that a test can read its message.
     */
    static Dialog progressDialog;

    /** Starts the screen and waits until the worker thread has ended initialization. */
    static ActivityController<GameListActivity> launch() throws Exception {
        ActivityController<GameListActivity> controller = Robolectric.buildActivity(GameListActivity.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        progressDialog = progress;
        // Gives up after 10 s of real time, so the assertion fails with a message instead of
        // hanging.
        long end = System.currentTimeMillis() + 10000;
        while (progress.isShowing() && System.currentTimeMillis() < end) {
            // Sleeping lets the worker thread run, and idling then runs what it posted to the main
            // thread.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("initialization dialog dismissed", progress.isShowing());
        return controller;
    }

    static void setStartUpCount(int count) {
        // commit writes at once, so the next launch reads the new count.
        RuntimeEnvironment.getApplication().getSharedPreferences("startup_count", 0).edit()
                .putInt("startup_count", count).commit();
    }

    private static Intent nextActivity(GameListActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startScreenShowsButtonsAndCountsLaunches() throws Exception {
        GameListActivity activity = launch().get();
        assertEquals(activity.getString(R.string.initialization),
                shadowOf((android.app.ProgressDialog) progressDialog).getMessage().toString());
        assertEquals(activity.getString(R.string.more_game),
                ((Button) activity.findViewById(R.id.morebtn)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.gamecredit).getVisibility());
        assertEquals(2, activity.getSharedPreferences("startup_count", 0).getInt("startup_count", 0));
        assertEquals(1, activity.getSharedPreferences("user_version", 0).getInt("versionCode", 0));
    }

    @Test
    public void romFolderIsMadeAndArchiveUnpacked() throws Exception {
        GameListActivity activity = launch().get();
        // The default ROM folder lies under external storage and is saved as PREF_ROMsDIR.
        String dir = Environment.getExternalStorageDirectory().getCanonicalPath() + "/romgame/MAME4all/";
        assertEquals(dir, PreferenceManager.getDefaultSharedPreferences(activity).getString("PREF_ROMsDIR", null));
        assertTrue(new File(dir, "saves").isDirectory());
        File rom = new File(dir, "roms/ffight.zip");
        assertTrue(rom.isFile());
        // The first launch names the folder in a toast built from SYSTEM_MESSAGE with the folder
        // and the game URL.
        assertEquals(String.format(activity.getString(R.string.SYSTEM_MESSAGE), dir, activity.getString(R.string.game_url)),
                ShadowToast.getTextOfLatestToast());

        // A missing game ROM is unpacked again on the next launch, and the folder toast is not repeated.
        assertTrue(rom.delete());
        ShadowToast.reset();
        launch();
        assertTrue(rom.isFile());
        assertNull(ShadowToast.getTextOfLatestToast());

        // After an update the archive is unpacked again over the ROM that is kept.
        long size = rom.length();
        try (FileOutputStream older = new FileOutputStream(rom)) {
            older.write(1);
        }
        activity.getSharedPreferences("user_version", 0).edit().putInt("versionCode", 0).commit();
        launch();
        assertEquals(size, rom.length());
    }

    @Test
    public void romFolderThatCannotBeMadeIsToldInAToast() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File blocker = new File(app.getFilesDir(), "blocker");
        // A plain file named blocker makes any folder below it impossible to create.
        new FileOutputStream(blocker).close();
        String dir = blocker.getPath() + "/roms/";
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PREF_ROMsDIR", dir).commit();
        GameListActivity activity = launch().get();
        assertEquals(String.format(activity.getString(R.string.create_dir_tips), dir), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startOpensTheEmulatorWithTheGame() throws Exception {
        GameListActivity activity = launch().get();
        activity.findViewById(R.id.startbtn).performClick();
        // The looper is idled so that the click's posted work runs before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextActivity(activity);
        assertEquals(MAME4all.class.getName(), intent.getComponent().getClassName());
        // The emulator receives the ROM file name in the pkgname extra.
        assertEquals("ffight.zip", intent.getStringExtra("pkgname"));
    }

    @Test
    public void fromTheSecondLaunchStartAsksForTheCoverFirst() throws Exception {
        AdServerStub server = AdTestSupport.startServer();
        try {
            // With a stored count of 2, start opens the emulator and then the cover screen CA,
            // whose list request asks for ad type 3.
            setStartUpCount(2);
            GameListActivity activity = launch().get();
            activity.findViewById(R.id.startbtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MAME4all.class.getName(), nextActivity(activity).getComponent().getClassName());
            // CA is started after the emulator, so the test polls started intents until it shows
            // up.
            AdTestSupport.waitFor("the cover screen", () -> {
                Intent next = nextActivity(activity);
                return next != null && CA.class.getName().equals(next.getComponent().getClassName());
            });
            assertEquals(3, server.getListRequests().get(0).adType);
        } finally {
            server.stop();
        }
    }

    @Test
    public void optionsOpenHelpSettingsAndThanks() throws Exception {
        GameListActivity activity = launch().get();
        String[] expected = {HelpActivity.class.getName(), UserPreferences.class.getName()};
        // Items 0 and 1 open help and settings. The list has 3 items, and item 2's thanks dialog
        // is checked after the loop.
        for (int item = 0; item < 2; item++) {
            activity.findViewById(R.id.optionbtn).performClick();
            AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(3, options.getListView().getCount());
            shadowOf(options).clickOnItem(item);
            assertEquals(expected[item], nextActivity(activity).getComponent().getClassName());
        }
        activity.findViewById(R.id.optionbtn).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("About Final Fight 1.0", shadowOf(thanks).getTitle().toString());
        // The about dialog's neutral button opens the store search for the publisher.
        thanks.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://search?q=pub:com.jalnolix.enjoymame", nextActivity(activity).getDataString());
    }

    @Test
    public void rateAndMoreOpenTheStore() throws Exception {
        GameListActivity activity = launch().get();
        activity.findViewById(R.id.ratebtn).performClick();
        Intent rate = nextActivity(activity);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
        activity.findViewById(R.id.morebtn).performClick();
        assertEquals("market://search?q=pub:jalnolix.enjoymame", nextActivity(activity).getDataString());
    }

    @Test
    public void startScreenAdsShowAndCloseWithTheScreen() throws Exception {
        ActivityController<GameListActivity> controller = launch();
        GameListActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adonContainerView).getVisibility());
        // One second after launch an interstitial dialog shows, and destroying the activity closes
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog interstitial = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        controller.pause().stop().destroy();
        assertFalse(interstitial.isShowing());
    }

    @Test
    public void pushAdsStartFromTheFourthLaunch() throws Exception {
        AdServerStub server = AdTestSupport.startServer();
        try {
            // With a stored count of 3, no list request is made within 300 ms. A count of 4 leads
            // to a type-1 list request and two notifications.
            setStartUpCount(3);
            launch();
            Thread.sleep(300);
            assertTrue(server.getListRequests().isEmpty());
            setStartUpCount(4);
            launch();
            NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            AdTestSupport.waitFor("push notifications", () -> shadowOf(notifications).size() == 2);
            assertEquals(1, server.getListRequests().get(0).adType);
        } finally {
            server.stop();
        }
    }
}
