/*
 * Detail page for one ad, built in code with no layout files. onCreate gets the shared
 * ProgressNotifier, builds the view tree in initViews, and calls loadAd. loadAd either binds the
 * ad's fields or, when the intro is empty, asks the tracker for details and shows the loading
 * state. Later updates come through DownloadHandler and a receiver for
 * StorageKeys.downloadProgressAction. adInfo must be non-null when loadAd runs, and beforeLoad is
 * the first hook that can set it. The download button's label and action depend on the ad's kind
 * and on whether the package is installed or its file already downloaded.
 */
package com.dortedex.bayiads.view.builder.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortedex.bayiads.view.builder.ads.AdBroadcaster;
import com.dortedex.bayiads.view.builder.ads.DrawableFactory;
import com.dortedex.bayiads.view.builder.ads.NotificationHelper;
import com.dortedex.bayiads.view.builder.ads.PackageUtils;
import com.dortedex.bayiads.view.builder.ads.PathManager;
import com.dortedex.bayiads.view.builder.ads.ReflectionUtils;
import com.dortedex.bayiads.view.builder.image.BitmapLoader;
import com.dortedex.bayiads.view.builder.image.BitmapUtils;
import com.dortedex.bayiads.view.builder.image.ImageLoader;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.text.AdStrings;
import com.dortedex.bayiads.view.builder.text.SpanUtils;
import com.dortedex.bayiads.view.builder.view.StatusView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ad detail page built entirely in code: title bar, icon row, screenshot strip, intro, comments
 * and a bottom bar with the download button and progress. T narrows the ad type for subclasses.
 */
public class DA<T extends AdInfo> extends BA implements View.OnClickListener {
    /**
     * Top of the tree, holding, in vertical order: the title bar, a 2 px separator, the weighted
     * scroll view and the bottom bar.
     */
    private LinearLayout rootLayout;
    private LinearLayout titleBar;
    private ScrollView scrollView;
    /**
     * Vertical column inside the scroll view. From the top: the loading view, icon row, divider,
     * screenshot strip, spacer, intro title, intro, more label, comment title and placeholder,
     * then any subclass ad view.
     */
    private LinearLayout contentContainer;
    /**
     * Lets a one-row grid that is wider than the screen scroll sideways.
     */
    private HorizontalScrollView imageScrollView;
    /**
     * Rebuilt on every bindData; null until the first bind.
     */
    List<String> imageUrls;

    private final String TAG = DA.class.getSimpleName();
    /**
     * View ids 256, 257 and 258. The text block in the icon row is placed with RelativeLayout
     * rules against ICON_ID and BANNER_ID, so these values must stay distinct within the layout.
     */
    private final int ICON_ID = 256;
    private final int BANNER_ID = ICON_ID + 1;
    private final int TEXT_ID = ICON_ID + 2;

    /**
     * Message codes run from 1030 (MSG_START) to 1033. Keep them distinct from each other and from
     * MSG_LOAD_START (3111), because they all travel through the same handler.
     */
    private final int MSG_SHOW_PROGRESS = 1031;
    private final int MSG_UPDATE_PROGRESS = MSG_SHOW_PROGRESS + 1;
    private final int MSG_DOWNLOAD_DONE = MSG_SHOW_PROGRESS + 2;

    private final int MSG_START = MSG_SHOW_PROGRESS - 1;

    protected T adInfo;
    /**
     * Passed to ImageLoader for the icon and to AdBroadcaster.startDownload, and prefixed to the
     * ad URL for the download path lookup.
     */
    protected String baseUrl;
    /**
     * The value -1 skips the download path lookup in refreshButtonState. The type is also sent
     * with click intents and tracker requests.
     */
    protected int adType;
    /**
     * Forwarded to createAdView; this class reads it nowhere else.
     */
    protected int viewType;
    /**
     * Must be set before bindData, which loads the icon through it.
     */
    protected ImageLoader downloader;
    /**
     * Written only by refreshButtonState and read by onClick for kind 2.
     */
    private boolean isInstalled = false;
    /**
     * Becomes true once the download file is found, and nothing in this class resets it.
     */
    private boolean isDownloaded = false;
    /**
     * Button states 1065 to 1068, matched by updateButtonText. Any other value leaves the button
     * text unchanged.
     */
    private final int STATE_FILE_READY = 1065;
    private final int STATE_INSTALLED = STATE_FILE_READY + 1;
    private final int STATE_NOT_READY = STATE_FILE_READY + 2;
    private final int STATE_OPEN = STATE_FILE_READY + 3;

    //UI.
    protected TextView titleView;
    protected ImageView iconView;
    protected TextView nameView;
    protected TextView subtitleView;
    protected GridView gridView;
    protected TextView introTitleView;
    protected TextView introView;
    protected TextView commentTitleView;
    /**
     * Added empty below the comment title; this class gives it no children.
     */
    protected LinearLayout placeholderLayout;
    protected TextView moreView;
    protected ImageView bannerView;
    public View spacerView;
    protected TextView progressText;
    protected ProgressBar progressBar;
    public View divider;
    /**
     * stateView supplies this view, and initViews replaces both on every call.
     */
    public View loadingView;
    public StatusView stateView;

    protected Button backButton;
    /**
     * refreshButtonState chooses its label, and onClick chooses its action by kind.
     */
    protected Button downloadButton;
    public RelativeLayout bottomBar;

    /**
     * Margin in dp. Each use converts it with dpToPx, so the pixel size follows screen density.
     */
    private float padding = 13.3f;

    /**
     * Registered in onCreate; onDestroy unregisters it only when non-null.
     */
    private DownloadProgressReceiver receiver;
    private final int MSG_LOAD_START = 3111;
    private View adView;

    /**
     * Shared notifier obtained in onCreate with this activity's handler. loadAd and the retry
     * click both ask it for the ad's details.
     */
    private ProgressNotifier tracker;
    private String filePath;

    public DA() {
        background = null;
    }

    /**
     * Creates the ad view for the given view type; subclasses override this.
     */
    public View createAdView(int viewType, int adId) {
        return null;
    }

    /**
     * createAdView returns null by default, so nothing is added unless a subclass supplies a view.
     * The ad id is passed as the index.
     */
    void addAdView(AdInfo adInfo) {
        adView = this.createAdView(viewType, adInfo.getAdId());
        if (adView != null) {
            // Takes the full parent size and is added at the end of contentContainer, after the
            // placeholder.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentContainer.addView(adView, params);
        }
    }

    /**
     * contentContainer is set only by initViews and adView only by addAdView, so either may still
     * be null here.
     */
    private void removeAdView() {
        if (contentContainer != null && adView != null)
            contentContainer.removeView(adView);
    }

    /**
     * Hook called before loading the data.
     */
    public void beforeLoad() {

    }

    /**
     * Must run after initViews, since downloadButton is created there.
     */
    public void updateButtonText(int state) {
        switch (state) {
            case STATE_FILE_READY:
                downloadButton.setText(AdStrings.fileReadyText);
                break;
            case STATE_OPEN:
                downloadButton.setText(AdStrings.openText);
                break;
            case STATE_INSTALLED:
                downloadButton.setText(AdStrings.installedText);
                break;
            case STATE_NOT_READY:
                downloadButton.setText(AdStrings.notDownloadedText);
                break;
        }
    }

    /**
     * The visibility argument applies to the loading view in both branches. The loading state
     * hides the bottom bar so the download button can't be used before data is bound. The other
     * branch shows it again.
     */
    public void showState(boolean isLoadingState, int visibility) {

        if (isLoadingState) {
            loadingView.setVisibility(visibility);
            stateView.showLoading();
            bottomBar.setVisibility(View.GONE);
        } else {
            stateView.showContent();
            loadingView.setVisibility(visibility);
            stateView.setTitle(AdStrings.stateTitle + "\n" + AdStrings.stateHint);
            stateView.setActionVisibility(visibility);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hook called after the download button has been handled.
     */
    public void onAdClosed() {
    }

    /**
     * Created with the instance so it already exists when onCreate hands it to ProgressNotifier.
     */
    Handler handler = new DownloadHandler(this);

    /**
     * The progress value travels in arg1. The message is queued, so it is handled after the caller
     * returns.
     */
    public void sendMessage(int msg, int progress) {
        // obtainMessage takes a Message from the system pool instead of allocating a new one for
        // every progress update.
        Message message = handler.obtainMessage();
        message.what = msg;
        message.arg1 = progress;
        handler.sendMessage(message);
    }

    /**
     * Builds the full view tree and installs it with setContentView. onNewIntent calls this again,
     * which replaces every view field with fresh instances.
     */
    public void initViews() {
        // root layout.
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.rgb(242, 242, 242));
        // title bar.
        titleBar = new LinearLayout(this);
        LinearLayout.LayoutParams titleBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(this, 48));
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setBackgroundColor(Color.rgb(84, 188, 77));
        titleBar.setGravity(Gravity.CENTER);
        // back button.
        backButton = new Button(this);
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(BitmapUtils.dpToPx(this, 48), BitmapUtils.dpToPx(this, 48));
        backButton.setLayoutParams(backParams);
        backButton.setBackgroundDrawable(BitmapLoader.loadDrawable(this, AdStrings.BACK_ICON));
        // Both buttons share this activity as listener, and onClick tells them apart by reference.
        backButton.setOnClickListener(this);
        // title text view.
        titleView = new TextView(this);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, (float) 1);
        titleView.setLayoutParams(titleParams);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18.6f);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        titleView.setTextColor(Color.WHITE);
        titleView.getPaint().setFakeBoldText(true);
        // An invisible 48dp box, the same size as the back button, so the weighted title stays
        // centred in the bar.
        View edgeView = new TextView(this);
        LinearLayout.LayoutParams edgeParams = new LinearLayout.LayoutParams(BitmapUtils.dpToPx(this, 48), BitmapUtils.dpToPx(this, 48));
        edgeView.setVisibility(View.INVISIBLE);
        titleBar.addView(backButton);
        titleBar.addView(titleView);
        titleBar.addView(edgeView, edgeParams);

        // Separator between the title bar and the scroll view, drawn with the list divider image.
        View v = new View(this);
        // Height 2 is raw pixels, not dp.
        LinearLayout.LayoutParams borderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        v.setBackgroundDrawable(BitmapLoader.loadDrawable(this, AdStrings.LIST_DIVIDER));
        // content scroll view.
        scrollView = new ScrollView(this);
        // Weight 1 lets the scroll view take all the height left between the title bar and the
        // bottom bar.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, (float) 1);
        // content container.
        contentContainer = new LinearLayout(this);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentContainer.setLayoutParams(contentParams);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        // icon relative layout.
        RelativeLayout iconLayout = new RelativeLayout(this);
        // A 66 dp row with 13.3 dp side margins; the 40 dp icon and the 53.3 dp banner are centred
        // vertically inside it.
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(this, 66));
        iconLayoutParams.setMargins(BitmapUtils.dpToPx(this, padding), 0, BitmapUtils.dpToPx(this, padding), 0);
        iconLayout.setLayoutParams(iconLayoutParams);
        // icon view.
        iconView = new ImageView(this);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(BitmapUtils.dpToPx(this, 40), BitmapUtils.dpToPx(this, 40));
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconView.setId(ICON_ID);
        // banner view.
        bannerView = new ImageView(this);
        bannerView.setId(BANNER_ID);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(BitmapUtils.dpToPx(this, 53.3f),
                BitmapUtils.dpToPx(this, 53.3f));
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bannerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bannerParams.setMargins(0, 0, 0, 0);
        // text layout in center of icon layout.
        LinearLayout textLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams

                (RelativeLayout.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(this, 46.6f));
        // The name and subtitle block sits right of the icon and left of the banner. Both ids must
        // already be set on those views when the layout is measured.
        textLayoutParams.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
        textLayoutParams.addRule(RelativeLayout.ALIGN_TOP, ICON_ID);
        textLayoutParams.addRule(RelativeLayout.LEFT_OF, BANNER_ID);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        // text layout child views.
        nameView = new TextView(this);
        nameView.setPadding(BitmapUtils.dpToPx(this, 13.3f), BitmapUtils.dpToPx(this, 2), BitmapUtils.dpToPx(this, 13.3f), 0);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        nameView.setTextSize(18.6f);
        nameView.setTextColor(Color.rgb(0, 0, 30));
        nameView.setGravity(Gravity.BOTTOM);
        // A 26.6 dp name line over a 20 dp subtitle line together fill the 46.6 dp text block
        // exactly.
        nameView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(this, 26.6f)));
        subtitleView = new TextView(this);
        subtitleView.setPadding(BitmapUtils.dpToPx(this, 13.3f), 0, 0, 0);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        subtitleView.setTextSize(12.0f);
        subtitleView.setTextColor(Color.rgb(128, 115, 103));
        subtitleView.setGravity(Gravity.TOP);
        subtitleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(this, 20.0f)));
        textLayout.addView(nameView);
        textLayout.addView(subtitleView);
        // add child view to icon layout.
        iconLayout.addView(iconView, iconParams);
        iconLayout.addView(bannerView, bannerParams);
        iconLayout.addView(textLayout, textLayoutParams);
        // divider for icon area.
        divider = new View(this);
        // 2 px tall with a 2 px gap above; its background is set only in bindData.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        dividerParams.setMargins(0, 2, 0, 0);
        // image grid.
        imageScrollView = new HorizontalScrollView(this);
        LinearLayout.LayoutParams imageScorllParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageScorllParams.setMargins(0, BitmapUtils.dpToPx(this, padding), 0, 0);
        imageScrollView.setVerticalScrollBarEnabled(false);
        imageScrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout gridLayout = new LinearLayout(this);
        gridLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Column count and size are set in bindData once the number of screenshots is known.
        gridView = new GridView(this);

        gridLayout.addView(gridView);
        imageScrollView.addView(gridLayout);

        // divider for image area.
        spacerView = new View(this);
        // Zero height: only the top margin adds space.
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        spacerParams.setMargins(0, BitmapUtils.dpToPx(this, padding), 0, 0);
        // title text for app intro.
        introTitleView = new TextView(this);
        LinearLayout.LayoutParams introTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(this, 26.6f));
        introTitleView.setLayoutParams(introTitleParams);
        introTitleView.setPadding(BitmapUtils.dpToPx(this, padding), 0, 0, 0);
        introTitleView.setGravity(Gravity.CENTER_VERTICAL);
        introTitleView.setTextSize(16);
        introTitleView.setTextColor(Color.rgb(0, 0, 30));
        // text for app intro.
        introView = new TextView(this);
        LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        introParams.setMargins(BitmapUtils.dpToPx(this, padding), BitmapUtils.dpToPx(this, padding), BitmapUtils.dpToPx(this, padding), 0);
        introView.setLayoutParams(introParams);
        introView.setTextSize(16);
        introView.setTextColor(Color.rgb(0, 0, 30));
        // Adds 2 px and multiplies by 1.2 for the spacing between lines.
        introView.setLineSpacing(2, 1.2f);
        // more text.
        moreView = new TextView(this);
        moreView.setGravity(Gravity.RIGHT);
        moreView.setTextSize(16);
        moreView.setTextColor(Color.rgb(84, 188, 77));
        LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        moreParams.setMargins(BitmapUtils.dpToPx(this, padding), 0, BitmapUtils.dpToPx(this, padding), BitmapUtils.dpToPx(this, padding));
        moreView.setLayoutParams(moreParams);
        // title text for comments.
        commentTitleView = new TextView(this);
        LinearLayout.LayoutParams commentTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(this, 26.6f));
        commentTitleView.setLayoutParams(commentTitleParams);
        commentTitleView.setPadding(BitmapUtils.dpToPx(this, padding), 0, 0, 0);
        commentTitleView.setGravity(Gravity.CENTER_VERTICAL);
        commentTitleView.setTextSize(16);
        commentTitleView.setTextColor(Color.rgb(0, 0, 30));
        // placeholder layout of comments.
        placeholderLayout = new LinearLayout(this);
        LinearLayout.LayoutParams placeholderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // initialize bottom bar.
        bottomBar = new RelativeLayout(this);
        // Holds the download button, progress bar and progress text, so showState hides all three
        // at once by hiding this bar.
        RelativeLayout.LayoutParams groupParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(this, 45));
        bottomBar.setBackgroundColor(Color.rgb(102, 102, 102));
        // initialize download button.
        downloadButton = new Button(this);
        downloadButton.setOnClickListener(this);
        downloadButton.setTextSize(18);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(this, 35));
        // The horizontal margins are in dp; the vertical margins of 10 are raw pixels.
        buttonParams.setMargins(BitmapUtils.dpToPx(this, 20.0f), 10, BitmapUtils.dpToPx(this, 20.0f), 10);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        downloadButton.setTextColor(Color.WHITE);
        // Initial label, which refreshButtonState replaces during bindData for kinds 1 and 2.
        downloadButton.setText(AdStrings.downloadText);
        downloadButton.setPadding(0, 0, 0, BitmapUtils.dpToPx(this, 2));
        // Two rounded backgrounds of radius 8, one dark and one light green, combined into a
        // state-dependent drawable.
        Drawable drawable = DrawableFactory.createStateDrawable(
                DrawableFactory.createRoundedBackground(Color.parseColor("#224d1f"), 8, false),
                DrawableFactory.createRoundedBackground(Color.parseColor("#53bd4c"), 8, false));
        downloadButton.setBackgroundDrawable(drawable);
        // initialize progress bar.
        progressBar = new ProgressBar(this);
        // Id 224 is what progressText aligns to (ALIGN_LEFT and ABOVE). Change both together.
        progressBar.setId(224);
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                BitmapUtils.dpToPx(this, 8));
        // Pinned to the bar's bottom edge with the same 20 dp side margins as the button, so the
        // two line up.
        progressBarParams.setMargins(BitmapUtils.dpToPx(this, 20.0f), 0, BitmapUtils.dpToPx(this, 20.0f), 10);
        progressBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // A ProgressBar created in code with the default style is indeterminate-only and ignores
        // setIndeterminate(false). Clearing this private field first lets the bar show determinate
        // progress.
        ReflectionUtils.setFieldValue(progressBar, "mOnlyIndeterminate", new Boolean(false));
        progressBar.setIndeterminate(false);
        progressBar.setProgressDrawable(DrawableFactory.createProgressDrawable());
        progressBar.setIndeterminateDrawable(this.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        // Progress is a percentage, 0 to 100.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.WHITE);
        // Bar and text start INVISIBLE, so they keep their place in the layout while hidden.
        progressBar.setVisibility(View.INVISIBLE);
        // initialize progress text.
        progressText = new TextView(this);
        progressText.setVisibility(View.INVISIBLE);
        progressText.setTextColor(Color.rgb(83, 189, 76));
        progressText.setText(AdStrings.progressLabel);
        progressText.setGravity(Gravity.LEFT);
        progressText.setTextSize(16);
        RelativeLayout.LayoutParams progressTextParams = new RelativeLayout.LayoutParams

                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressTextParams.setMargins(0, 0, 0, 0);
        progressTextParams.addRule(RelativeLayout.ALIGN_LEFT, 224);
        progressTextParams.addRule(RelativeLayout.ABOVE, 224);
        // add child view to bottom bar.
        bottomBar.addView(downloadButton, buttonParams);
        bottomBar.addView(progressBar, progressBarParams);
        bottomBar.addView(progressText, progressTextParams);

        stateView = new StatusView(this);
        // The layout receives the view that createView returns, not stateView itself.
        loadingView = stateView.createView();
        LinearLayout.LayoutParams loadingViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, (float) 1);
        // Margins here are raw pixels.
        loadingViewParams.setMargins(20, 20, 20, 20);
        // Clicks from the status view reach onClick, the same method that handles both buttons.
        stateView.setClickListener(this);
        loadingView.setVisibility(View.GONE);
        // The loading view comes first in the container and stays GONE until showState makes it
        // visible.
        contentContainer.addView(loadingView, loadingViewParams);

        // add child view to content container.
        contentContainer.addView(iconLayout);
        contentContainer.addView(divider, dividerParams);
        contentContainer.addView(imageScrollView, imageScorllParams);
        contentContainer.addView(spacerView, spacerParams);
        contentContainer.addView(introTitleView);
        contentContainer.addView(introView);
        contentContainer.addView(moreView);
        contentContainer.addView(commentTitleView);
        contentContainer.addView(placeholderLayout);
        // add child view to scroll view.
        scrollView.addView(contentContainer);
        // add child views to root layout.
        rootLayout.addView(titleBar, titleBarParams);
        rootLayout.addView(v, borderParams);
        rootLayout.addView(scrollView, scrollParams);
        rootLayout.addView(bottomBar, groupParams);

        // Replaces any earlier content, so a second initViews leaves none of the old views on
        // screen.
        this.setContentView(rootLayout);
    }

    /**
     * A null adInfo throws. An empty intro is treated as details not yet loaded: the tracker is
     * asked for them and the loading state is shown. Any exception while binding also falls back
     * to the loading state. beforeLoad always runs first.
     */
    public void loadAd() {
        beforeLoad();
        if (adInfo != null) {
            try {
                if (TextUtils.isEmpty(adInfo.getIntro())) {
                    // An ad with an empty intro is never bound here. The tracker gets its id and
                    // adType, and the page shows loading instead of empty fields.
                    tracker.notifyProgress(adInfo.getAdId(), adType);
                    showState(true, View.VISIBLE);
                } else {
                    // A bind can be partial: an exception midway leaves the fields already set in
                    // place and then switches to the loading state.
                    bindData();
                }
            } catch (Exception e) {
                showState(true, View.VISIBLE);
            }
        } else {
            throw new NullPointerException(" DA adInfo is null");
        }

    }

    public void bindData() {
        if (TextUtils.isEmpty(baseUrl)) {
        }
        // Posted before the views are filled. Being queued, it is handled only after bindData
        // returns.
        handler.sendMessage(handler.obtainMessage(MSG_LOAD_START));
        // set title text.
        titleView.setText(adInfo.getAppName());
        // load icon.
        downloader.loadImage(this, baseUrl, adInfo.getIcon(), new BackgroundDrawableListener(this));
        // set description to name view.
        nameView.setText(adInfo.getRecommend());
        // sub title.
        if (adInfo.getAppVersion() != null && adInfo.getAppSize() != null) {
            subtitleView.setText(SpanUtils.createBuilder(AdStrings.versionLabel
                            + adInfo.getAppVersion()
                            + "\t\t"
                            + AdStrings.sizeLabel
                            + adInfo.getAppSize(),
                    0));
        }
        // A fixed asset for every ad, loaded from AdStrings rather than from the ad.
        bannerView.setBackgroundDrawable(BitmapLoader.loadDrawable(this, AdStrings.bannerImage));
        divider.setBackgroundDrawable(BitmapLoader.loadDrawable(this, AdStrings.LIST_DIVIDER));

        // Screenshot URLs come comma-separated, and trailing empty entries are dropped by split.
        String[] imgStrs = adInfo.getPrintscreen().split(",");
        // split returns one element for an empty string, so an empty printscreen still yields one
        // empty URL and a one-column grid. A null printscreen throws before this check, and loadAd
        // then shows the loading state.
        if (imgStrs != null && imgStrs.length != 0) {

            imageUrls = new ArrayList<String>();
            for (int i = 0; i < imgStrs.length; i++) {
                imageUrls.add(imgStrs[i]);
            }
            // The grid is wide enough for one row inside the horizontal scroll view. Each image
            // takes 147dp plus 10dp spacing, so 3 images give 471dp wide by 244dp tall.
            LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams
                    ((BitmapUtils.dpToPx(this, 147) +
                            BitmapUtils.dpToPx(this, 10)) * imageUrls.size(),
                            BitmapUtils.dpToPx(this, 244));
            gridView.setLayoutParams(gridParams);
            gridView.setColumnWidth(BitmapUtils.dpToPx(this, 147));
            gridView.setHorizontalSpacing(BitmapUtils.dpToPx(this, 10));
            gridView.setStretchMode(GridView.NO_STRETCH);
            // One column per image keeps everything in a single row.
            gridView.setNumColumns(imageUrls.size());

            gridView.setAdapter(new ImageGridAdapter(this));
        }

        introTitleView.setBackgroundDrawable(BitmapLoader.loadDrawable(this, AdStrings.sectionBackground));
        introTitleView.setText(AdStrings.introTitle);
        introView.setText(adInfo.getIntro());
        commentTitleView.setBackgroundDrawable(BitmapLoader.loadDrawable(this, AdStrings.sectionBackground));
        commentTitleView.setText(AdStrings.commentTitle);
        introView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        introView.setTextColor(Color.rgb(93, 79, 61));
        // Replaces the plain intro set above with the intro title plus the intro, with the intro
        // part coloured.
        introView.setText(SpanUtils.createSuffixColored
                (AdStrings.introTitle + "\n" + adInfo.getIntro(), Color.rgb(128, 115, 103), adInfo.getIntro()));
        // Collapsed to five lines, with the end ellipsis set above.
        introView.setMaxLines(5);
        // The intro text and the "more" label share one listener, so tapping either toggles
        // expansion.
        ExpandToggleListener expand = new ExpandToggleListener(this);
        introView.setOnClickListener(expand);
        moreView.setText(AdStrings.moreText);
        moreView.setOnClickListener(expand);
        // Runs last, once adInfo is bound, so the button label matches this ad.
        refreshButtonState();
    }

    /**
     * Refresh the text state of download button.
     */
    public void refreshButtonState() {
        // Kind 1 is always labelled open. Kinds other than 1 and 2 keep whatever label the button
        // already has.
        if (adInfo.getKind() == 1) {
            updateButtonText(STATE_OPEN);
        } else if (adInfo.getKind() == 2) {
            // A package counts as installed if any value in any map equals the ad's package name.
            // isInstalled is only ever set to true, so once found it stays true for this instance.
            List<Map<String, String>> packages = PackageUtils.getNonSystemPackages(this);
            // A null list leaves isInstalled as it was.
            if (packages != null) {
                for (int i = 0; i < packages.size(); i++) {
                    // Each map is scanned value by value; its keys are never compared.
                    Set<String> keys = packages.get(i).keySet();
                    for (Iterator it = keys.iterator(); it.hasNext(); ) {
                        String tempStr = packages.get(i).get(it.next());
                        if (TextUtils.equals(adInfo.getPackageName(), tempStr)) {
                            isInstalled = true;
                        }
                    }
                }
            }
            if (isInstalled) {
                updateButtonText(STATE_INSTALLED);
            } else {
                // With adType -1 the path lookup is skipped, and filePath keeps whatever it held
                // before, possibly null.
                if (adType != -1) {
                    // The download path is keyed by slot id concatenated with the ad URL.
                    filePath = PathManager.getInstance().getDownloadPath(this,
                            StorageKeys.downloadDir, baseUrl + adInfo.getUrl());
                }
                // If the path names an existing file, the label becomes file ready and
                // isDownloaded turns true. An empty path or a missing file gives not downloaded.
                if (!TextUtils.isEmpty(filePath)) {
                    File downloadedFile = new File(filePath);
                    if (downloadedFile != null && downloadedFile.exists()) {
                        isDownloaded = true;
                        updateButtonText(STATE_FILE_READY);
                    } else {
                        updateButtonText(STATE_NOT_READY);
                    }
                } else {
                    updateButtonText(STATE_NOT_READY);
                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Back closes the page. The download button acts by kind. A view with id 1234 retries
        // loading the details.
        if (view == backButton) {
            finish();
        } else if (view == downloadButton) {
            if (adInfo.getKind() == 1) {
                // Kind 1 opens the same kind of intent the push notification uses, built from
                // adType and this ad.
                Intent intent = PackageUtils.createActivityIntent(this, PackageUtils.buildIntentData(adType, adInfo));
                startActivity(intent);
            } else if (adInfo.getKind() == 2) {
                // Cancels the ad's push notification by the same id, 353453 + ad id, that it was
                // posted under, then starts the installed package.
                if (isInstalled) {
                    // cancel notification.
                    NotificationHelper.cancelNotification(this, 353453 + adInfo.getAdId());
                    // launch app.
                    PackageUtils.launchPackage(this, adInfo.getPackageName());
                } else {
                    if (isDownloaded) {
                        AdBroadcaster.startDownload(this, adType, adInfo, baseUrl);
                    } else {
                        AdBroadcaster.startDownload(this, adType, adInfo, baseUrl);
                    }
                }
                // Called only for kind 2, after the install or download action.
                onAdClosed();
            }
        } else if (view.getId() == 1234) {
            // Same tracker request and state change that loadAd uses for an empty intro.
            tracker.notifyProgress(adInfo.getAdId(), adType);
            showState(true, View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before loadAd, which may call tracker.notifyProgress when the intro is empty.
        tracker = ProgressNotifier.getInstance(this, handler);
        // initViews must come before loadAd, because binding and showState use the view fields.
        initViews();
        loadAd();

        // Registered after the first load and unregistered in onDestroy.
        receiver = new DownloadProgressReceiver(this);
        // Registered after loadAd, so a progress broadcast sent during the first load is not
        // received.
        IntentFilter filter = new IntentFilter();
        filter.addAction(StorageKeys.downloadProgressAction);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        removeAdView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent runs first, so getIntent() during the reload below returns the new intent.
        this.setIntent(intent);
        // Rebuilds all views for the new intent. The receiver from onCreate stays registered and
        // is not added again.
        initViews();
        loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks installed and downloaded state, since the user may have installed or
        // downloaded the app while away.
        refreshButtonState();
    }

    public Drawable background = null;
    int index = 0;
}
