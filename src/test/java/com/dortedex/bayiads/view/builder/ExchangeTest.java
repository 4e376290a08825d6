/*
 * Tests how the banner controller exchanges data with the stubbed ad server. It covers the list
 * fetch and its expiry, a click report whose execution reply removes a stored ad, and a failed
 * report that is kept and sent again at the next init. It also covers the move to the next base
 * address after a failure, and delayed actions that are held and then sent in one gzipped report.
 * Each test starts a fresh server, and waitFor polls until the background work shows its effect.
 */
package com.dortedex.bayiads.view.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.dortedex.bayiads.AdTestSupport;
import com.dortedex.bayiads.banner.view.BannerBusinessDirector;
import com.dortedex.bayiads.banner.view.BannerView;
import com.dortedex.bayiads.stub.AdServerStub;
import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.controller.AdUtils;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResultInfo;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.ad.bean.Action;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.ExecutionNode;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;
import com.dortedex.bayiads.view.builder.model.ad.node.SettingNode;
import com.dortedex.bayiads.view.builder.storage.SettingCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * S10/S11: the banner controller's exchange with the ad-server stand-in and its store. TimeUtils is
 * instrumented so that its clock is Robolectric's, which the tests move on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dortedex.bayiads.view.builder.ads.TimeUtils")
public class ExchangeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServerStub server;
    /**
     * Each requestNode callback appends its result and its reply at the same index, so
     * results.get(i) and replies.get(i) belong to one request.
     */
    private final List<ResultInfo> results = new ArrayList<>();
    private final List<RootNode<?>> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AdTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Inits the banner so that it makes its first list request, then destroys the banner view. It
     * waits until the type-2 list is readable from the director singleton's userStore, which
     * outlives the view.
     */
    private BannerBusinessDirector initBanner() throws Exception {
        BannerView.init(app, "app-1", new FrameLayout(app));
        AdTestSupport.waitFor("list request", () -> server.getListRequests().size() == 1);
        BannerView.destory();
        BannerBusinessDirector director = BannerBusinessDirector.getInstance();
        AdTestSupport.waitFor("list stored", () -> AdUtils.getAdList(director.userStore, 2) != null);
        return director;
    }

    /**
     * The size is taken before sending, so the wait ends only on this request's callback. That
     * entry is returned, and earlier entries stay in the lists.
     */
    private ResultInfo request(AdController<?> director, String key, RootNode<?> node) throws Exception {
        int before = results.size();
        director.requestNode(key, node, (r, req, reply) -> {
            results.add(r);
            replies.add(reply);
        });
        AdTestSupport.waitFor("result", () -> results.size() > before);
        return results.get(before);
    }

    /** The ad ids of ads or actions. */
    private static List<Integer> ids(List<?> items) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : items) {
            // Actions and ads both carry ad ids; any other item fails the cast.
            ids.add(item instanceof Action ? ((Action) item).getAdId() : ((AdInfo) item).getAdId());
        }
        return ids;
    }

    private static void advance(long millis) {
        // Sets the wall time from uptime plus the step. Steps add up: 599 s then 2 s gives 601 s,
        // past the 600 s expiry, so each call moves on from the time the previous one set.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + millis);
    }

    @Test
    public void listIsFetchedKeptAndAnsweredFromStoreUntilExpired() throws Exception {
        // App 201 is installed before the list arrives. The stored list still holds 201 and 202,
        // while a reply built from the store leaves 201 out.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.standin.app201";
        shadowOf(app.getPackageManager()).installPackage(installed);
        BannerBusinessDirector director = initBanner();

        AdServerStub.Received received = server.getListRequests().get(0);
        // The first list request asks for ad type 2, carries the app key in both the request and
        // the device node, and is sent without gzip.
        assertEquals(2, received.adType);
        assertEquals("app-1", received.appKey);
        assertEquals("app-1", received.node.getDevice().getAppKey());
        assertFalse(received.gzipped);
        SettingCache store = AdController.loadSettingCache(app, 2);
        // cacheExpires 600 is counted in seconds. At 599 s the request is answered from the store
        // and marked cancelled; at 601 s it goes to the server again.
        assertEquals("600", store.getSettingNode().getCacheExpires());
        assertEquals(List.of(201, 202), ids(AdUtils.getAdList(store, 2)));

        advance(599_000);
        ResultInfo cached = request(director, StorageKeys.adListRequestKey, director.buildEmptyRoot(0));
        // cancelled means no network call was made, as the list request count stays at 1.
        assertTrue(cached.cancelled);
        assertEquals(List.of(202), ids(replies.get(0).getAd().getAdList()));
        assertEquals(1, server.getListRequests().size());

        advance(2_000);
        ResultInfo fetched = request(director, StorageKeys.adListRequestKey, director.buildEmptyRoot(0));
        assertFalse(fetched.cancelled);
        assertEquals(2, server.getListRequests().size());
    }

    @Test
    public void clickIsReportedAndExecutionRemovesStoredAd() throws Exception {
        BannerBusinessDirector director = initBanner();
        ExecutionNode execution = new ExecutionNode();
        // The stub answers the next report with an execution node naming ad 202 for deletion.
        execution.setDeleteAdId(202);
        server.setExecution(execution);

        // Clicking the first stored ad, 201, sends a report whose first action has code 4 for it.
        // The execution in the reply then removes 202 from the store in the background.
        director.onAdClick(AdUtils.getAdList(director.userStore, 2).get(0));
        AdTestSupport.waitFor("click report", () -> server.getReports().size() == 1);
        Action action = server.getReports().get(0).node.getAction().getActions().get(0);
        assertEquals(4, (int) action.getAction());
        assertEquals(201, (int) action.getAdId());
        AdTestSupport.waitFor("ad 202 removed", () -> AdUtils.getAdList(director.userStore, 2).size() == 1);
        assertEquals(List.of(201), ids(AdUtils.getAdList(director.userStore, 2)));
    }

    private List<?> keptReports() {
        return AdController.loadGlobalInfo(AdController.openDefaultStore(app)).requestCaches;
    }

    @Test
    public void failedReportIsKeptAndSentAgainAtNextInit() throws Exception {
        BannerBusinessDirector director = initBanner();
        AdInfo ad = AdUtils.getAdList(director.userStore, 2).get(0);
        // With the only base address on a path the stub does not serve, the report fails. It is
        // then kept in the global info's requestCaches and never reaches the server.
        StorageKeys.serverUrls = new String[]{server.getBaseUrl() + "gone/"};
        director.reportAction(app, ad, 4, null);
        AdTestSupport.waitFor("report kept", () -> keptReports().size() == 1);
        assertEquals(0, server.getReports().size());

        // The address and the index are restored before init so that init can resend the kept
        // report; after that the kept list empties.
        StorageKeys.serverUrls = new String[]{server.getBaseUrl()};
        StorageKeys.serverIndex = 0;
        BannerView.init(app, "app-1");
        AdTestSupport.waitFor("report sent again", () -> server.getReports().size() == 1);
        Action action = server.getReports().get(0).node.getAction().getActions().get(0);
        assertEquals(201, (int) action.getAdId());
        AdTestSupport.waitFor("kept report dropped", () -> keptReports().isEmpty());
    }

    @Test
    public void failedRequestMovesToNextBaseAddress() throws Exception {
        StorageKeys.serverUrls = new String[]{server.getBaseUrl() + "gone/", server.getBaseUrl()};
        BannerBusinessDirector director = BannerBusinessDirector.getInstance();
        director.init(app, "app-1");
        // The failed request moves serverIndex from 0 to 1 without a retry reaching the stub. The
        // second request uses the new address and is the only list request the stub receives.
        assertNotEquals(200, request(director, StorageKeys.adListRequestKey, director.buildEmptyRoot(0)).code);
        assertEquals(1, StorageKeys.serverIndex);
        assertEquals(200, request(director, StorageKeys.adListRequestKey, director.buildEmptyRoot(0)).code);
        assertEquals(1, server.getListRequests().size());
    }

    @Test
    public void delayedActionsAreHeldThenSentTogetherGzipped() throws Exception {
        // A clock of 0 s would make every held action due at once.
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
        BannerBusinessDirector director = BannerBusinessDirector.getInstance();
        director.init(app, "app-1");
        // delayActions maps action code 4 to a 60 s delay, so every code-4 report is held and its
        // request is marked cancelled.
        SettingNode delays = new Gson().fromJson("{cacheExpires:'600',delayActions:{'4':60}}", SettingNode.class);
        director.applySettings(delays);
        for (int id = 1; id <= 5; id++) {
            assertTrue(request(director, StorageKeys.actionReportKey, director.buildRootNode(id, 4, "app.p" + id)).cancelled);
        }
        assertEquals(0, server.getReports().size());

        advance(61_000);
        // After 61 s the delay has passed. A further code-4 report for ad 1 goes out together with
        // all held actions, and its duplicate for ad 1 is merged into one entry with count 2,
        // leaving ids 1 to 5.
        assertFalse(request(director, StorageKeys.actionReportKey, director.buildRootNode(1, 4, "app.p1")).cancelled);
        AdServerStub.Received report = server.getReports().get(0);
        assertTrue(report.gzipped);
        List<Action> actions = report.node.getAction().getActions();
        assertEquals(List.of(1, 2, 3, 4, 5), ids(actions));
        assertEquals(2, (int) actions.get(0).getCount());
        // Sent actions leave the delayed list in userStore in the background, so the test waits
        // for that.
        AdTestSupport.waitFor("sent actions no longer held",
                () -> director.userStore.<List<?>>read(StorageKeys.delayedActionsKey, List.class).isEmpty());

        // An action without a delay after a delayed one is not held with it: the report goes out.
        director.applySettings(delays);
        RootNode<?> mixed = director.buildRootNode(6, 4, "app.p6");
        // The mixed report holds a code-4 action followed by a code-3 action. Code 3 has no delay
        // entry, so the whole report is sent.
        mixed.getAction().getActions().add(director.buildRootNode(6, 3, "app.p6").getAction().getActions().get(0));
        assertFalse(request(director, StorageKeys.actionReportKey, mixed).cancelled);
        AdTestSupport.waitFor("mixed report", () -> server.getReports().size() == 2);
    }
}
