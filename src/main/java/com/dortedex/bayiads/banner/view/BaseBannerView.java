/*
 * Shows one rotating banner ad inside a linear layout and drives its refresh loop. Construction
 * builds an image container plus a hidden overlay holding a close button, then calls loadAd, which
 * asks the shared director for a node. BannerLoadCallback and ImageLoadListener carry the result
 * back into onAdLoaded. Each newly shown ad posts a LoadAdTask on a lazily created Handler after
 * the ad's show time, and that task loads again, so the loop runs request, image, display, delay.
 * The running flag and the pending callback are the shared state that clicks, visibility changes
 * and destroy switch off and on.
 */
package com.dortedex.bayiads.banner.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortedex.bayiads.view.builder.controller.AdUtils;
import com.dortedex.bayiads.view.builder.ads.AnimationFactory;
import com.dortedex.bayiads.view.builder.ads.DeviceInfo;
import com.dortedex.bayiads.view.builder.ads.AdSwitchSelector;
import com.dortedex.bayiads.view.builder.image.BitmapUtils;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.text.AdStrings;
import com.dortedex.bayiads.view.builder.model.ScreenSize;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.BannerAdInfo;
import com.dortedex.bayiads.view.builder.model.ad.node.RootNode;
import com.dortedex.bayiads.view.builder.view.ImageButtonView;

import java.util.List;
import java.util.Random;

public class BaseBannerView extends LinearLayout implements View.OnClickListener {

    private final String tag = BaseBannerView.class.getSimpleName();

    /**
     * Counts image failures. onAdLoaded raises it on a null drawable, and BannerLoadCallback
     * clears it whenever a response is not cancelled, before that response's image is fetched.
     */
    int failCount;


    /**
     * Holds the ad image with closeLayout stacked above it. ImageLoadListener treats a null value
     * here, set by destroy, as a sign to drop late images.
     */
    RelativeLayout container;
    /**
     * onClick compares view ids against this constant and the two below to tell the image, the
     * overlay and the close button apart, so the three must stay distinct.
     */
    private final int imageViewId = 32124;

    private ViewGroup parent;
    private final int layoutId = 32125;

    private final int closeButtonId = 32126;
    /**
     * Full-size overlay over the image that stays invisible until an image tap needs a confirming
     * tap on its close button.
     */
    private LinearLayout closeLayout;
    /**
     * Ad currently on screen. It is null until the first image is shown, which gates resuming on
     * visibility changes and keys the same-id check in onAdLoaded.
     */
    private BannerAdInfo adInfo;
    BannerBusinessDirector director;
    List<AdInfo> adList;



    /**
     * When false, loadAd returns without requesting, so a pending refresh does nothing. It starts
     * true so the load made during construction goes through.
     */
    private boolean running = true;

    private Handler handler;

    public BaseBannerView(Context context, ViewGroup viewGroup) {
        super(context);
        parent = viewGroup;

        initView();

    }

    /**
     * Returns the delay before the next load in milliseconds: the ad's show time in seconds times
     * 1000, so 8 gives 8000, or 5000 when there is no ad or no show time.
     */
    private long getRefreshInterval(BannerAdInfo ad) {
        long refreshInterval = 5 * 1000; // 默认间隔5秒

        if (ad != null && ad.getShowTime() != null) {
            refreshInterval = ad.getShowTime() * 1000; // 如果有特定设置，则使用该设置
        }

        return refreshInterval;
    }

    /**
     * Called with the fetched image for an ad. A null drawable counts as a failure and triggers
     * another load right away. An ad with the same id as the one showing is ignored, so the view
     * keeps its image and schedules nothing new.
     */
    final void onAdLoaded(final BannerAdInfo adInfo, final Drawable drawable) {
        if (drawable == null) {
            failCount++;
            loadAd();
        } else {
            if (BaseBannerView.this.adInfo == null || this.adInfo.getAdId().intValue() != adInfo.getAdId().intValue()) {
                // While the parent is hidden, unfocused or off screen, the ad is not shown; the
                // refresh is rescheduled so a later load tries again.
                if (parent != null) {
                    int visibility = parent.getVisibility();
                    if (visibility == View.GONE || visibility == View.INVISIBLE
                            || !parent.hasWindowFocus() || !parent.isShown()) {
                        scheduleRefresh();
                        return;
                    }
                } else {
                    running = false;
                    cancelRefresh();
                }
                BaseBannerView.this.adInfo = adInfo;

                // The old image and overlay are removed before the new image is added, and the
                // overlay, added last, stays on top.
                container.removeAllViews();
                ImageView imageView = new ImageView(getContext());

                imageView.setId(imageViewId);

                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(this);
                container.addView(imageView);
                imageView.setImageDrawable(drawable);
                // 计算图片的缩放比例
                float scale = (float) BitmapUtils.dpToPx(getContext(), drawable.getIntrinsicWidth()) / (float) BitmapUtils.dpToPx(getContext(), drawable.getIntrinsicHeight());
                // 获取屏幕的宽和高
                ScreenSize screenSize = DeviceInfo.getScreenSize(getContext());
                // 取最小的值作为裁剪后的广告的最大宽
                int mwidth = screenSize.getScreenWidth() < screenSize.getScreenHeight() ? screenSize.getScreenWidth() : screenSize.getScreenHeight();
                // 根据缩放比例计算裁剪的广告的最大高
                int mheight = (int) (mwidth / scale);

                // For example, an image with a width-to-height ratio of 6.4 on a 1080 by 1920
                // screen gets a 1080 by 168 pixel box, since 1080 / 6.4 = 168.75 truncates to 168.
                // The overlay gets the same box, so it covers the image exactly.
                RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(mwidth, mheight);
                imageView.setLayoutParams(imageParam);
                RelativeLayout.LayoutParams closeLayoutParam = new RelativeLayout.LayoutParams(mwidth, mheight);
                closeLayout.setLayoutParams(closeLayoutParam);
                playAnimation(adInfo, imageView, mwidth, mheight);

                container.addView(closeLayout);

                // The director is told which ad is shown only after the view is in place; then the
                // next load is timed from this ad's show time.
                director.setBusinessInfo(adInfo);
                scheduleRefresh();
            }

        }

    }

    /**
     * Plays one randomly chosen entrance on the image, lasting one second; fill-after keeps the
     * final frame instead of snapping back. For example, show style 2 draws index 0 or 1, so only
     * the two slides can occur, and the scale-up needs the full range of 3.
     */
    private void playAnimation(BannerAdInfo adInfo, View imageView, int width, int height) {
        int effects = 3;

        // A show style of 1 to 3 limits the pick to that many effects. A null, zero or larger value
        // allows all three.
        if (adInfo.getShowStyle() != null && adInfo.getShowStyle() > 0 && adInfo.getShowStyle() <= 3) {

            effects = adInfo.getShowStyle().intValue();
        }
        // 生成一个范围在[0, effects)之间的随机整数
        Random random = new Random();
        int randomIndex = random.nextInt(effects);

        AnimationSet animationSet = new AnimationSet(true);

        // 直接使用生成的随机索引来选择动画效果
        switch (randomIndex) {
            case 0:
                Animation slideInFromLeft = AnimationFactory.slideInFromLeft();
                animationSet.addAnimation(slideInFromLeft);
                break;
            case 1:
                Animation slideInFromRight = AnimationFactory.slideInFromRight();
                animationSet.addAnimation(slideInFromRight);
                break;
            case 2:
                // Grows from nothing to full size about the view's top-left corner, the default
                // pivot for this constructor.
                Animation scaleAnimation = new ScaleAnimation(
                        0.0f, 1.0f,
                        0.0f, 1.0f);
                animationSet.addAnimation(scaleAnimation);
                break;
        }

        animationSet.setFillAfter(true);
        animationSet.setDuration(1000);
        imageView.startAnimation(animationSet);

    }

    /**
     * Builds the view tree once, and only when a context exists. The director must be set before
     * loadAd runs at the end, because loadAd reads its store and ad type. The close button is 80
     * by 30 dp inside the overlay.
     */
    private void initView() {
        if (getContext() != null) {

            this.director = BannerBusinessDirector.getInstance();

            setOrientation(LinearLayout.VERTICAL);

            setGravity(Gravity.RIGHT);
            LinearLayout.LayoutParams adViewParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            setLayoutParams(adViewParam);
            container = new RelativeLayout(getContext());
            LinearLayout.LayoutParams container_Param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(container_Param);
            container.setGravity(Gravity.CENTER);
            addView(container);
            closeLayout = new LinearLayout(getContext());
            closeLayout.setGravity(Gravity.CENTER);
            closeLayout.setId(layoutId);
            closeLayout.setOnClickListener(this);
            closeLayout.setVisibility(View.INVISIBLE);
            ImageButtonView viewLinear = new ImageButtonView(getContext());
            viewLinear.setImages(AdStrings.buttonImage, AdStrings.buttonPressedImage);
            int width = BitmapUtils.dpToPx(getContext().getApplicationContext(), 80.0F);
            int height = BitmapUtils.dpToPx(getContext().getApplicationContext(), 30.0F);
            LinearLayout.LayoutParams viewLinear_Param = new LinearLayout.LayoutParams(width, height);
            viewLinear.setLayoutParams(viewLinear_Param);
            viewLinear.setId(closeButtonId);
            viewLinear.setOnClickListener(this);
            closeLayout.addView(viewLinear);

            loadAd();

        }
    }

    /**
     * Requests a node for the banner key, seeded with the director's last ad id, unless the view
     * is paused. Requests stop once failCount exceeds the stored ad count: with 3 stored ads,
     * counts 0 to 3 still load and 4 does not, and a null list never limits.
     */
    final synchronized void loadAd() {
        if (!running) {
            return;
        }
        this.adList = AdUtils.getAdList(this.director.userStore, this.director.getAdTypeValue());
        if (this.adList == null || this.failCount <= this.adList.size()) {
            RootNode<BannerAdInfo> root = this.director.buildEmptyRoot(this.director.getLastAdId());
            this.director.requestNode(StorageKeys.BANNER_KEY, root, new BannerLoadCallback(this));
        }
    }

    private Runnable refreshRunnable;

    /**
     * One runnable instance is reused so that removeCallbacks in cancelRefresh matches what
     * scheduleRefresh posted.
     */
    private synchronized Runnable getRefreshRunnable() {
        if (this.refreshRunnable == null) {
            this.refreshRunnable = new LoadAdTask(BaseBannerView.this);
        }
        return this.refreshRunnable;
    }

    /**
     * Created lazily with the no-argument constructor, so it binds to the looper of the thread
     * that first asks for it. destroy clears it, and a later call makes a fresh one.
     */
    private synchronized Handler getRefreshHandler() {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        return this.handler;
    }

    /**
     * Cancels before posting so that at most one refresh is pending. The lock is on the class, so
     * every banner view instance shares it.
     */
    private void scheduleRefresh() {
        synchronized (BaseBannerView.class) {
            cancelRefresh();
            if (getRefreshHandler() != null) {
                getRefreshHandler().postDelayed(getRefreshRunnable(), getRefreshInterval(this.adInfo));
            }
        }
    }

    private void cancelRefresh() {
        synchronized (BaseBannerView.class) {
            if (getRefreshHandler() != null) {
                getRefreshHandler().removeCallbacks(getRefreshRunnable());
            }
        }
    }

    /**
     * Stops the loop until a visibility change sets running again. Clearing container makes
     * ImageLoadListener drop images that arrive later.
     */
    public void destroy() {
        this.running = false;
        cancelRefresh();
        if (this.handler != null) {
            this.handler.removeCallbacks(this.refreshRunnable);
        }
        this.handler = null;
        this.refreshRunnable = null;
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }
    }

    /**
     * Clicks take two steps. Tapping the image pauses the refresh and either passes straight
     * through to the close button or shows the overlay. Tapping the overlay outside the button
     * resumes the refresh and hides the overlay without reporting, and the button reports the
     * click to the director.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case imageViewId:
                this.running = false;
                cancelRefresh();

                // Set to 1 when the ad has switch settings and the one selected for the director's
                // context is on, otherwise 0.
                int switchOn = adInfo.getWifiSwitches() != null && AdSwitchSelector.selectSwitches(this.director.getContext(), adInfo).getSwitch().isOn() ? 1 : 0;

                // A switch that is on, or kind 1, skips the overlay: the simulated button tap
                // hides the overlay, restarts the refresh and reports the click in one go.
                if (switchOn != 0 || this.adInfo.getKind() == 1) {

                    BaseBannerView.this.findViewById(closeButtonId).performClick();
                } else {
                    this.closeLayout.setVisibility(View.VISIBLE);
                }
                return;
            case layoutId:
                this.running = true;
                scheduleRefresh();
                this.closeLayout.setVisibility(View.INVISIBLE);
                return;
            case closeButtonId:

                // Runs the layout handler first, which restarts the refresh and hides the overlay,
                // then reports the click.
                BaseBannerView.this.findViewById(layoutId).performClick();
                this.director.onAdClick(this.adInfo);
                return;
            default:

        }
    }

    /**
     * Only a window that becomes GONE pauses the loop; INVISIBLE is ignored here. VISIBLE resumes
     * only after an ad has been shown, so a view that has shown nothing does not start a timer
     * here.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.GONE) {
            this.running = false;
            cancelRefresh();
        } else if (visibility == View.VISIBLE && this.adInfo != null) {
            this.running = true;
            scheduleRefresh();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Unlike window visibility, INVISIBLE also pauses here. VISIBLE resumes the loop if an ad
        // was already shown.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            this.running = false;
            cancelRefresh();
        } else if (visibility == View.VISIBLE && this.adInfo != null) {
            this.running = true;
            scheduleRefresh();
        }
    }

}
