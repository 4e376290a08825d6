/*
 * Shows the app wall as a full-screen list built in code: a green title bar with a back button,
 * then a loading view while the first page of ads is requested. Replies come back through a
 * RecommendHandler, which calls showItems, showLoadFailure, appendItems, finishLoadMore or
 * showEmpty on this activity. The items list is handed to AppWallAdapter by reference, so
 * appendItems grows the same list the adapter reads. Load-more requests the page stored under
 * CUR_PAGE_KEY, and tapping the failure view starts the first load again.
 */
package com.dortedex.bayiads.recommend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortedex.bayiads.recommend.adapter.AppWallAdapter;
import com.dortedex.bayiads.recommend.callback.AppWallHandler;
import com.dortedex.bayiads.recommend.manage.ReDirector;
import com.dortedex.bayiads.recommend.util.IntentFactory;
import com.dortedex.bayiads.recommend.view.RLoadfailview;
import com.dortedex.bayiads.recommend.view.RLoadingView;
import com.dortedex.bayiads.view.builder.activity.BA;
import com.dortedex.bayiads.view.builder.image.BitmapLoader;
import com.dortedex.bayiads.view.builder.image.BitmapUtils;
import com.dortedex.bayiads.view.builder.text.AdStrings;
import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;
import com.dortedex.bayiads.view.builder.view.LoadMoreCallback;
import com.dortedex.bayiads.view.builder.view.LoadMoreListView;

import java.util.List;

public class RLA extends BA implements
        View.OnClickListener, AdapterView.OnItemClickListener, LoadMoreCallback {

    private List<AppWallAdInfo> items;
    private AppWallAdapter adapter;
    private LoadMoreListView listView;
    private Button closeButton;
    private TextView titleView;
    private LinearLayout rootLayout;
    private RLoadingView loadingView;
    private RLoadfailview loadFailView;

    /**
     * Created with the activity and holding it, so each reply sent to this handler is dispatched
     * back to this instance's show and append methods.
     */
    private Handler handler = new RecommendHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Builds the view tree in code and then starts the first load. setContentView runs before
     * loadData so the loading view is appended under the title bar as the root's second child.
     */
    private void initViews() {
        rootLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.rgb(242, 242, 242));

        RelativeLayout topRoot = new RelativeLayout(this);
        topRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                BitmapUtils.dpToPx(this, 48)));
        topRoot.setBackgroundColor(Color.rgb(84, 188, 77));

        closeButton = new Button(this);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                BitmapUtils.dpToPx(this, 48), BitmapUtils.dpToPx(this, 48));
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButton.setLayoutParams(closeParams);
        closeButton.setBackgroundDrawable(BitmapLoader.loadDrawable(this,
                AdStrings.BACK_ICON));
        closeButton.setOnClickListener(this);

        titleView = new TextView(this);
        // The title spans the whole bar and centers its text, so it stays centered in the bar
        // while the close button sits at the left.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleView.setLayoutParams(titleParams);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18.6f);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(AdStrings.RECOMMEND_TITLE);

        topRoot.addView(closeButton);
        topRoot.addView(titleView);

        rootLayout.addView(topRoot);

        setContentView(rootLayout);
        loadData();
    }

    /**
     * Each call adds a new loading view and asks for page 0 with the flag false, where onLoadMore
     * sends the stored page with true. The result arrives later through handler.
     */
    private void loadData() {
        loadingView = new RLoadingView(this);
        rootLayout.addView(loadingView);

        AppWallHandler.getInstance().loadAds(0, false, handler);
    }

    /**
     * The list gets weight 1 so it fills the space under the title bar. A noMore of 1 turns
     * load-more off right after it was enabled.
     */
    final void showItems(List<AppWallAdInfo> result, int noMore) {
        // Keeps the list object itself because appendItems later adds to it, and the adapter built
        // here reads that same object.
        this.items = result;
        listView = new LoadMoreListView(this);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(BitmapLoader.loadDrawable(this, AdStrings.LIST_DIVIDER));
        listView.setDividerHeight(BitmapUtils.dpToPx(this, 2));
        listView.setOnItemClickListener(this);
        listView.setCanLoadMore(true);
        listView.setLoadMoreListener(this);
        adapter = new AppWallAdapter(this, items);
        listView.setAdapter(adapter);

        rootLayout.addView(listView);
        rootLayout.removeView(loadingView);
        if (noMore == 1) {
            listView.setCanLoadMore(false);
        }
    }

    final void showEmpty(List<AppWallAdInfo> result) {
    }

    /**
     * Replaces the loading view with a failure view whose id 222 is what onClick checks to treat a
     * tap as a retry.
     */
    final void showLoadFailure(List<AppWallAdInfo> result) {
        rootLayout.removeView(loadingView);

        loadFailView = new RLoadfailview(this);
        loadFailView.setId(222);
        loadFailView.setOnClickListener(this);
        rootLayout.addView(loadFailView);
    }

    @Override
    public void onLoadMore() {
        // The page number is read back as an Integer; a null result, as when nothing was stored
        // yet, falls back to page 0.
        Integer page = ReDirector.getInstance().userStore.read(AdStrings.CUR_PAGE_KEY,
                new IntegerTypeToken(this).getType());
        if (page == null) {
            page = 0;
        }
        // Passes true where the first load in loadData passes false.
        AppWallHandler.getInstance().loadAds(page, true, handler);
    }

    /**
     * Requires showItems to have run, since items, adapter and listView are set there. The new ads
     * go into the shared list and notifyDataSetChanged redraws it; a noMore of 1 turns load-more
     * off, any other value only marks this load as complete.
     */
    final void appendItems(List<AppWallAdInfo> appended, int noMore) {
        items.addAll(appended);
        adapter.notifyDataSetChanged();
        if (noMore == 1) {
            listView.setCanLoadMore(false);
        } else {
            listView.loadComplete();
        }
    }

    /**
     * Ends a load-more round without adding rows; like appendItems it needs the listView created
     * in showItems.
     */
    final void finishLoadMore(List<AppWallAdInfo> result) {
        listView.loadComplete();
    }

    @Override
    public void onClick(View triggerView) {
        // The close button is matched by identity and finishes the activity; the failure view is
        // matched by its id 222, removed, and loadData runs again, adding a fresh loading view.
        if (triggerView == closeButton) {
            finish();
        } else if (triggerView.getId() == 222) {
            rootLayout.removeView(loadFailView);
            loadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Null items are ignored. Otherwise the ad intent is started and the click is reported to
        // ReDirector.
        AppWallAdInfo info = (AppWallAdInfo) parent.getAdapter().getItem(
                position);
        if (info != null) {
            Intent intent = IntentFactory.createAdIntent(this, info,
                    ReDirector.getInstance().getBaseUrl(), 5);
            startActivity(intent);
            ReDirector.getInstance().onAdClick(info);
        }
    }

}
