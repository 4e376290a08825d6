/*
 * Drives the recommend panel that ReManage builds, against a fresh ad server stub for the test. It
 * marks one listed package as installed and waits for the panel's list to be attached. It reads
 * which ads fill the rows, clicks a view in two rows, then refreshes and collects the ids of
 * successful download broadcasts. Last, it clicks the footer row and reads which activity was
 * started.
 */
package com.dortedex.bayiads.recommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.dortedex.bayiads.AdTestSupport;
import com.dortedex.bayiads.recommend.manage.ReManage;
import com.dortedex.bayiads.recommend.view.Rview;
import com.dortedex.bayiads.stub.AdServerStub;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** S6: the recommend panel from ReManage: its choice of ads, checkable rows, refresh and footer. */
@RunWith(RobolectricTestRunner.class)
public class RecommendPanelTest {
    /**
     * Started before each test and stopped after it, so every test sees only its own requests.
     */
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
    public void boundPanelShowsFourAtMostLeavesInstalledOutAndDownloadsCheckedRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReManage.getInstance().init(app, "panel-app");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.standin.app502";
        // The package is installed on the shadow package manager before the panel is built, so the
        // panel has to leave ad 502 out of its rows.
        shadowOf(app.getPackageManager()).installPackage(installed);

        Rview panel = ReManage.getInstance().getBoundAView(app, 0);
        // The list appears only after the panel has loaded. Waiting until its parent is the panel
        // itself avoids reading a list that is not yet attached.
        AdTestSupport.waitFor("panel list", () -> panel.findViewById(110) != null
                && panel.findViewById(110).getParent() == panel);
        ListView list = panel.findViewById(110);

        // The first 4 of the page (501-505) without the installed 502, by recommend level, then
        // the footer row.
        List<Integer> ids = new ArrayList<>();
        // The last position is the footer, so the loop stops one short. With four ads and a
        // footer, getCount() is 5 and positions 0 to 3 are read.
        for (int i = 0; i < list.getCount() - 1; i++) {
            ids.add(((AppWallAdInfo) list.getItemAtPosition(i)).getAdId());
        }
        assertEquals(List.of(503, 504, 501, 505), ids);

        // The bound panel prechecks 504 and 501 (hasBoundAd 1); toggles check 503 and uncheck 504.
        toggle(list, 0);
        toggle(list, 1);
        // The receiver is registered before refresh so that no download broadcast is missed.
        Set<Integer> downloaded = new TreeSet<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent sent) {
                // Only broadcasts flagged as succeeded count, so progress broadcasts are ignored.
                // A broadcast without an id would add -1 and fail the assertion.
                if (sent.getBooleanExtra(StorageKeys.keySucceeded, false)) {
                    downloaded.add(sent.getIntExtra(StorageKeys.keyAdId, -1));
                }
            }
        }, new IntentFilter(StorageKeys.downloadProgressAction));
        // refresh downloads the rows checked at this point: 503 by the toggle and 501 still
        // prechecked, while 504 has been unchecked.
        panel.refresh();
        AdTestSupport.waitFor("downloads", () -> downloaded.size() >= 2);
        assertEquals(Set.of(501, 503), downloaded);

        // The footer row opens the app wall.
        int footer = list.getCount() - 1;
        // getView builds a fresh footer view for the click. performItemClick gets the footer index
        // as both position and id.
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
        // The shadow application records started activities instead of launching them, so the
        // footer's RLA intent is read from it.
        assertEquals(RLA.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a fresh view for the row and clicks its child with id 39316; the test relies on this
     * click to flip the row's checked state.
     */
    private static void toggle(ListView list, int row) {
        list.getAdapter().getView(row, null, list).findViewById(39316).performClick();
    }
}
