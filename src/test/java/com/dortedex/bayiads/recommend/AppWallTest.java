/*
 * Runs the app wall from ReManage.openAppWall through RLA against AdServerStub. The server is
 * stopped before RLA is built, so the first load fails and the retry view appears. It is then
 * restarted and the library's URL list is set again before the retry is tapped. Paging through the
 * footer then grows the list from 5 ads to 10, and then to 12 with the footer removed. Last, an
 * item click must start RDA with the ad, the base URL as slot id and the position extra, and must
 * send exactly one report.
 */
package com.dortedex.bayiads.recommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.dortedex.bayiads.AdTestSupport;
import com.dortedex.bayiads.recommend.manage.ReManage;
import com.dortedex.bayiads.stub.AdServerStub;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;
import com.dortedex.bayiads.view.builder.text.AdStrings;
import com.dortedex.bayiads.view.builder.view.LoadMoreListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S5: the app wall opened by ReManage, with its retry view, load-more paging and item clicks. */
@RunWith(RobolectricTestRunner.class)
public class AppWallTest {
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
    public void wallRetriesAfterFailurePagesToTheEndAndOpensDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReManage.getInstance().init(app, "wall-app");
        ReManage.getInstance().openAppWall();
        // openAppWall only starts RLA; the test builds the activity itself from that intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RLA.class.getName(), intent.getComponent().getClassName());

        // The stand-in is down: the wall shows its retry view (id 222).
        server.stop();
        RLA wall = Robolectric.buildActivity(RLA.class, intent).setup().get();
        AdTestSupport.waitFor("retry view", () -> wall.findViewById(222) != null);

        // After the restart, the server list is set again from getBaseUrl before the retry is
        // tapped.
        server.start();
        StorageKeys.serverUrls = new String[]{server.getBaseUrl()};
        wall.findViewById(222).performClick();
        AdTestSupport.waitFor("first page", () -> Views.first(wall.getWindow().getDecorView(), LoadMoreListView.class) != null);
        LoadMoreListView list = Views.first(wall.getWindow().getDecorView(), LoadMoreListView.class);
        assertEquals(null, wall.findViewById(222));
        // The first page holds 5 ads, 501 to 505, plus one footer row.
        assertEquals(5, list.getCount() - list.getFooterViewsCount());
        assertEquals(1, list.getFooterViewsCount());

        // Tapping the "more" footer appends the next page; the last page removes the footer.
        clickFooter(list);
        // 11 rows means 10 ads plus the footer, and row 5 is the first ad of the second page, 506.
        AdTestSupport.waitFor("second page", () -> list.getCount() == 11);
        assertEquals(506, ((AppWallAdInfo) list.getItemAtPosition(5)).getAdId().intValue());
        clickFooter(list);
        AdTestSupport.waitFor("last page", () -> list.getFooterViewsCount() == 0);
        // With the footer gone, the 12 rows are all ads, so the last page added only 511 and 512.
        assertEquals(12, list.getCount());
        assertEquals(512, ((AppWallAdInfo) list.getItemAtPosition(11)).getAdId().intValue());

        // An item opens its detail page RDA and reports the click (action 4).
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = shadowOf(wall).getNextStartedActivity();
        assertEquals(RDA.class.getName(), detail.getComponent().getClassName());
        assertEquals(502, ((AppWallAdInfo) detail.getSerializableExtra(AdStrings.EXTRA_AD_INFO)).getAdId().intValue());
        assertEquals(server.getBaseUrl(), detail.getStringExtra(AdStrings.EXTRA_SLOT_ID));
        assertEquals(5, detail.getIntExtra(AdStrings.EXTRA_POSITION, -1));
        // Exactly one report means that the page loads sent none and only the click was reported.
        AdTestSupport.waitFor("click report", () -> server.getReports().size() == 1);
        assertEquals(4, server.getReports().get(0).node.getAction().getActions().get(0).getAction().intValue());
    }

    /**
     * Builds the adapter's view for the last row, the footer, and clicks it directly.
     */
    private static void clickFooter(ListView list) {
        int last = list.getCount() - 1;
        list.getAdapter().getView(last, null, list).performClick();
    }
}
