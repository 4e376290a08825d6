/*
 * Builds and drives the framed cover ad: a ViewFlipper of ad images on a white wrapper, a dimmed
 * overlay with an action button above it, and a close button row. All of these sit inside a
 * centered container sized to fit the screen. Construction builds that tree and calls loadAds,
 * which reads the cached ad list and asks the director for a form-1 ad through FilterAdCallback.
 * addAdView adds each new image with its TableplaqueAdInfo as the view tag. A Handler posts one
 * shared ShowNextRunnable after the current ad's display time, and touches on the flipper pass
 * through a GestureDetector for swipes and taps.
 */
package com.dortedex.bayiads.cover.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.dortedex.bayiads.view.builder.AdDataParser;
import com.dortedex.bayiads.view.builder.ads.AdSwitchSelector;
import com.dortedex.bayiads.view.builder.ads.AnimationFactory;
import com.dortedex.bayiads.view.builder.image.BitmapLoader;
import com.dortedex.bayiads.view.builder.image.BitmapUtils;
import com.dortedex.bayiads.view.builder.text.AdStrings;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.ScreenSize;
import com.dortedex.bayiads.view.builder.model.ad.bean.TableplaqueAdInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdSwitches;
import com.dortedex.bayiads.view.builder.storage.SettingCache;
import com.dortedex.bayiads.view.builder.view.ImageButtonView;

import java.util.List;

public class FilterView extends RelativeLayout implements GestureDetector.OnGestureListener, View.OnTouchListener {

    private GestureDetector gestureDetector;
    ViewFlipper flipper;
    private final String TAG = FilterView.class.getSimpleName();

    /**
     * Design size of the ad frame in dp; it is converted to pixels and scaled by fitToScreen
     * before use.
     */
    private final int WIDTH_DP = 420;
    private final int HEIGHT_DP = 300;
    /**
     * Fixed view id given to the centered container.
     */
    private final int BUTTON_ID = 4324;
    /**
     * padding is derived in initViews from the close button size times this factor, then halved.
     */
    private float scaleFactor = 1.4f;
    private int padding;
    private RelativeLayout container;

    private ImageButtonView toggleView;
    private LinearLayout buttonLayout;
    private RelativeLayout overlay;
    SettingCache cache;
    private CoverStateListener listener;
    private View anchorView;
    List<TableplaqueAdInfo> ads;
    /**
     * Starts at 0 and is compared against the cached list size in loadAds.
     */
    int currentIndex = 0;
    CoverBusinessDirector director;
    private LinearLayout centerLayout;
    private RelativeLayout wrapper;

    public FilterView(Context context, View anchorView) {
        super(context);
        this.anchorView = anchorView;
        initViews();
    }

    /**
     * showTime is in seconds and converted to milliseconds, e.g. 8 gives 8000; a null showTime
     * falls back to 15000 ms.
     */
    private long getDisplayDuration(TableplaqueAdInfo data) {
        long duration = 15 * 1000;
        if (data.getShowTime() != null) {
            duration = data.getShowTime() * 1000;
        }
        return duration;
    }

    synchronized void loadAds(int lastAdId) {
        // Returns while the cover activity is paused or gone, so no timer or request starts for a
        // hidden cover.
        if (!CA.isShowing) {
            return;
        }
        // Re-arms the advance timer for whichever ad is currently displayed, if any.
        scheduleAutoAdvance();
        // Reads the form-1 list, the key AdListCache writes for ad form 1, typed by the director's
        // ad type.
        ads = cache.read(StorageKeys.adListKey + 1, AdDataParser.getListType(director.getAdTypeValue()));
        // With currentIndex at 0, any non-null list satisfies 0 <= size, so a request goes out.
        // The close branch runs only when currentIndex exceeds the list size and no ad is
        // displayed.
        if (ads==null || currentIndex<=ads.size()) {
            director.requestAd(1,new FilterAdCallback(this));
        } else {
            if (getCurrentAd() == null) {
                CoverView.close();
            }
        }
    }

    /**
     * Adds an ad image to the flipper once per ad id, advances when the list holds several ads,
     * and reports the ad as shown.
     */
    final void addAdView(TableplaqueAdInfo adData, Drawable imageDrawable) {
        // The same id as the displayed ad means nothing changes and nothing is reported again.
        if (getCurrentAd() != null && getCurrentAd().getAdId().intValue() == adData.getAdId().intValue()) {
                return;
        }
            boolean exists = false;
        // Each child's tag holds its ad info, so duplicates are found by comparing ad ids.
        for (int i = 0; i < flipper.getChildCount(); i++) {
            if (((TableplaqueAdInfo) flipper.getChildAt(i).getTag()).getAdId().intValue() == adData.getAdId().intValue()) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(imageDrawable);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            int width = BitmapUtils.dpToPx(getContext(), WIDTH_DP);
            int height = BitmapUtils.dpToPx(getContext(), HEIGHT_DP);
            // The 420x300 dp frame is scaled to fit the screen; the result sizes the container and
            // the image area.
            ScreenSize screenSize = BitmapUtils.fitToScreen(getContext(), width, height);
            int frameWidth = screenSize.getScreenWidth();
            int frameHeight = screenSize.getScreenHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            overlay.setLayoutParams(params);
            imageView.setLayoutParams(params);

            // The container is the fitted frame plus padding, centered in this view.
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(frameWidth + padding, frameHeight + padding);
            params2.addRule(CENTER_IN_PARENT);
            container.setLayoutParams(params2);

            flipper.addView(imageView);
            // The tag is what getCurrentAd and the duplicate scan read back.
            imageView.setTag(adData);
            RelativeLayout.LayoutParams shellParams = new RelativeLayout.LayoutParams(frameWidth, frameHeight);
            // The margin is dpToPx of padding / 3 with integer division, e.g. padding 28 gives
            // dpToPx(9).
            int margin = BitmapUtils.dpToPx(getContext(), padding / 3);
            shellParams.setMargins(margin, margin, margin, margin);
            centerLayout.setLayoutParams(shellParams);
        }
        // A single-ad list leaves the flipper where it is. With two or more ads it slides to the
        // next child and restarts the timer, even when this ad was already present.
        if (ads != null && ads.size() > 1) {
            flipper.setInAnimation(AnimationFactory.slideInFromRight());
            flipper.setOutAnimation(AnimationFactory.slideOutToLeft());
            flipper.showNext();
            scheduleAutoAdvance();
        }
        // Reports this ad as shown for form 1 even if the flipper did not move.
        director.showAd(adData, 1);
    }

    void setOverlayVisible(boolean visible) {
        if (visible) {
            // Auto-advance stops while the overlay is up so the ad under it does not change.
            cancelAutoAdvance();
            if (getCurrentAd() != null) {
                // Kind 2 ads get their own button images; all other kinds use the default pair.
                if (getCurrentAd().getKind() == 2) {
                    toggleView.setImages(AdStrings.buttonImageKind2, AdStrings.buttonImageKind2Pressed);
                } else {
                    toggleView.setImages(AdStrings.buttonImage, AdStrings.buttonPressedImage);
                }
            }
            overlay.setVisibility(VISIBLE);
        } else {
            // Hiding the overlay restarts the display timer from the full duration.
            scheduleAutoAdvance();
            overlay.setVisibility(INVISIBLE);
        }
    }

    private Handler handler;

    /**
     * Handler() binds to the looper of the thread that first calls this; that first call happens
     * during construction through loadAds.
     */
    private synchronized Handler obtainHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    private Runnable advanceRunnable;

    /**
     * One shared instance is needed because removeCallbacks matches by identity, so
     * cancelAutoAdvance can remove what scheduleAutoAdvance posted.
     */
    private synchronized Runnable getAdvanceTask() {
        if (advanceRunnable == null) {
            advanceRunnable = new ShowNextRunnable(this);
        }
        return advanceRunnable;
    }

    private void initViews() {
        currentIndex = 0;
        // director and cache must be set before loadAds at the end of this method uses them.
        director = CoverBusinessDirector.getInstance();
        cache = director.userStore;
        gestureDetector = new GestureDetector(getContext(), this);
        wrapper = new RelativeLayout(getContext());
        container = new RelativeLayout(getContext());
        overlay = new RelativeLayout(getContext());
        container.setId(BUTTON_ID);
        centerLayout = new LinearLayout(getContext());
        centerLayout.setGravity(Gravity.CENTER);
        centerLayout.setBackgroundColor(Color.parseColor("#66000000"));
        overlay.setBackgroundColor(Color.parseColor("#99000000"));
        flipper = new ViewFlipper(getContext());
        flipper.setOnTouchListener(this);
        RelativeLayout.LayoutParams flipperParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        flipperParams.addRule(CENTER_IN_PARENT);
        flipper.setLayoutParams(flipperParams);
        wrapper.addView(flipper);
        wrapper.setBackgroundColor(Color.WHITE);
        // The anchor view, when one is given, gets a click listener bound to this view.
        if (anchorView != null) {
            anchorView.setOnClickListener(new FilterClickListener(this));
        }
        // The action button is 127x47 dp, centered horizontally, 45 dp above the overlay's bottom
        // edge.
        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
                BitmapUtils.dpToPx(getContext(), 127),
                BitmapUtils.dpToPx(getContext(), 47));
        overlayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        overlayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        overlayParams.bottomMargin = BitmapUtils.dpToPx(getContext(), 45);
        toggleView = new ImageButtonView(getContext());
        toggleView.setLayoutParams(overlayParams);
        toggleView.setImages(AdStrings.buttonImageKind2, AdStrings.buttonImageKind2Pressed);
        toggleView.setOnClickListener(new FilterActionClickListener(this));
        overlay.addView(toggleView);
        buttonLayout = new LinearLayout(getContext());
        buttonLayout.setGravity(Gravity.RIGHT);
        Button btn = new Button(getContext().getApplicationContext());
        Bitmap closeBitmap = BitmapLoader.decodeBitmap(getContext().getApplicationContext(), AdStrings.closeButtonImage);
        btn.setBackgroundDrawable(new BitmapDrawable(closeBitmap));
        // The button side is half the bitmap width taken as dp, e.g. a 60 px image gives
        // dpToPx(30); padding is then btnSize * 1.4 / 2, e.g. 40 px gives 28.
        int btnSize = BitmapUtils.dpToPx(getContext(), closeBitmap.getWidth() / 2);
        padding = (int) (btnSize * scaleFactor) / 2;
        RelativeLayout.LayoutParams buttonRowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The close row sits padding / 2 inside the container, while the wrapper is inset by the
        // full padding.
        buttonRowParams.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
        buttonLayout.setLayoutParams(buttonRowParams);
        btn.setLayoutParams(new RelativeLayout.LayoutParams(btnSize, btnSize));
        btn.setOnClickListener(new CoverCloseClickListener(this));
        buttonLayout.addView(btn);
        LayoutParams finalParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        finalParams.setMargins(padding, padding, padding, padding);
        wrapper.setLayoutParams(finalParams);
        // Taps on the dimmed overlay outside the action button go to FilterResetClickListener.
        overlay.setOnClickListener(new FilterResetClickListener(this));
        // The tree is this, then container, then wrapper (flipper, then overlay) and buttonLayout;
        // later children draw on top, so the overlay covers the flipper and the close row covers
        // the wrapper.
        container.addView(wrapper);
        container.addView(buttonLayout);
        wrapper.addView(overlay);
        // The overlay starts hidden; setOverlayVisible shows it when a non-clickable ad is tapped.
        overlay.setVisibility(INVISIBLE);
        addView(container);
        // setRound runs after padding is computed, since it adds padding to the fitted size.
        setRound();
        loadAds(director.getLastAdId(1));
    }

    final void cancelAutoAdvance() {
        // obtainHandler creates the handler on demand, so the removal always runs.
        if (obtainHandler() != null) {
            obtainHandler().removeCallbacks(getAdvanceTask());
        }
    }

    final TableplaqueAdInfo getCurrentAd() {
        // Returns null until the first ad has been added to the flipper.
        if (flipper == null || flipper.getChildCount() == 0) {
            return null;
        }
        return (TableplaqueAdInfo) flipper.getChildAt(flipper.getDisplayedChild()).getTag();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    public CoverStateListener getListener() {
        return listener;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A swipe of more than 120 px to the right goes back one ad when there are at least two. A
        // swipe of more than 120 px to the left calls loadAds for another ad rather than flipping
        // through existing children.
        if (e2.getX() - e1.getX() > 120) {
            if (flipper.getChildCount() > 1) {
                flipper.setInAnimation(AnimationFactory.slideInFromLeft());
                flipper.setOutAnimation(AnimationFactory.slideOutToRight());
                flipper.showPrevious();
                director.showAd(getCurrentAd(), 1);
                scheduleAutoAdvance();
            }
        } else if (e2.getX() - e1.getX() < -120) {
            loadAds(director.getLastAdId(1));
        }
        // The fling is reported as handled in every case.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void scheduleAutoAdvance() {
        // Cancelling first keeps at most one advance pending from here; nothing is posted while no
        // ad is displayed.
        cancelAutoAdvance();
        if (obtainHandler() != null && getCurrentAd() != null) {
            long delay = getDisplayDuration(getCurrentAd());
            obtainHandler().postDelayed(getAdvanceTask(), delay);
        }
    }

    public void stopAutoAdvance() {
        cancelAutoAdvance();
    }

    private boolean hasClickTarget() {
        if (getCurrentAd() == null) {
            return false;
        }
        // A switch set that selects an enabled switch makes the ad clickable; otherwise only kind
        // 1 ads are clickable.
        if (getCurrentAd().getWifiSwitches() != null) {
            AdSwitches switchSel = AdSwitchSelector.selectSwitches(director.getContext(), getCurrentAd());
            if (switchSel.getSwitch().isOn()) {
                return true;
            }
        }
        return getCurrentAd().getKind() == 1;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps on non-clickable ads show the overlay with its action button; clickable ads report
        // the click to the director.
        if (!hasClickTarget()) {
            setOverlayVisible(true);
        } else {
            director.onAdClick(getCurrentAd());
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on the flipper goes to the gesture detector and is consumed, so the flipper
        // itself handles none.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setFilterViewListener(CoverStateListener listener) {
        this.listener = listener;
    }

    public void setRound() {
        int defaultWidth = BitmapUtils.dpToPx(getContext(), WIDTH_DP);
        int defaultHeight = BitmapUtils.dpToPx(getContext(), HEIGHT_DP);
        // The container and centerLayout get the fitted frame size plus padding, centered in the
        // parent.
        ScreenSize size = BitmapUtils.fitToScreen(getContext(), defaultWidth, defaultHeight);

        int width = size.getScreenWidth();
        int height = size.getScreenHeight();

        LayoutParams params = new RelativeLayout.LayoutParams(width + padding, height + padding);
        params.addRule(CENTER_IN_PARENT);
        container.setLayoutParams(params);
        container.setLayoutParams(params);
        centerLayout.setLayoutParams(params);
    }

}
