/*
 * Shows a single full-screen cover image ad and closes it after a delay. init builds a
 * RelativeLayout holding an ImageView and requests ad type 2 with a CoverImageAdCallback. That
 * callback later sets adInfo, adds the button, shows the image and posts hideRunnable on handler.
 * The runnable fades the views out, and its animation listener calls notifyClose, which tells the
 * dismiss listener. A click on the image reports the ad only when the cover click switch is on;
 * otherwise a separate button reports it.
 */
package com.dortedex.bayiads.cover.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortedex.bayiads.cover.view.tableplaque.TableplaqueDismissListener;
import com.dortedex.bayiads.view.builder.ads.AdSwitchSelector;
import com.dortedex.bayiads.view.builder.ads.AnimationFactory;
import com.dortedex.bayiads.view.builder.image.BitmapUtils;
import com.dortedex.bayiads.view.builder.text.AdStrings;
import com.dortedex.bayiads.view.builder.model.ad.bean.TableplaqueAdInfo;
import com.dortedex.bayiads.view.builder.view.ImageButtonView;

public class CoverAdView implements View.OnClickListener {
    private final String TAG = CoverAdView.class.getSimpleName();

    private Context context;
    private RelativeLayout container;
    /**
     * Bound to the thread that constructs this object; hideRunnable is posted to it by the
     * callback and removed from it by cancelHide.
     */
    Handler handler = new Handler();
    ImageButtonView customView;
    CoverBusinessDirector director;
    ImageView imageView;

    /**
     * Null until CoverImageAdCallback.showAd sets it, and isImageClickable returns false while it
     * is null.
     */
    TableplaqueAdInfo adInfo;

    /**
     * A single instance is kept so that cancelHide removes exactly the callback that showAd
     * posted.
     */
    Runnable hideRunnable = new HideAnimationRunnable(this);

    private TableplaqueDismissListener listener;

    void showImage(Drawable drawable) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        // Replaces the width and height given to init with MATCH_PARENT on both axes, so the shown
        // ad fills its parent frame.
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // In landscape the drawable is rotated by 90 degrees before it is set; FIT_XY then
        // stretches it to the view's bounds.
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            imageView.setImageDrawable(drawable);
        } else {
            drawable = BitmapUtils.rotate(drawable, 90.0F);
            imageView.setImageDrawable(drawable);
        }
        Animation anim = AnimationFactory.fadeIn();
        imageView.startAnimation(anim);
    }

    // Adds a separate clickable button when clicking the image itself is not enabled
    final void addCustomView() {
        if (!isImageClickable()) {
            customView = new ImageButtonView(context);
            customView.setImages(AdStrings.buttonImage, AdStrings.buttonPressedImage);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Converts 30 dp to pixels for this device's density, keeping the button above the
            // bottom edge.
            lp.bottomMargin = BitmapUtils.dpToPx(context, 30.0F);
            customView.setLayoutParams(lp);
            customView.setOnClickListener(new CoverAdClickListener(this));
            container.addView(customView);
        }
    }

    /**
     * True only when an ad is set, its getWifiSwitches value is non-null, and the switches chosen
     * for the current context have the cover click switch on.
     */
    private boolean isImageClickable() {
        return adInfo != null && adInfo.getWifiSwitches() != null
                && AdSwitchSelector.selectSwitches(director.getContext(), adInfo).getCoverClickSwitch().isOn();
    }

    private void requestAd() {
        // The type value 2 also appears in the callback's showAd and saveLastAdId calls, so these
        // must stay in step.
        director.requestAd(2, new CoverImageAdCallback(this));
    }

    /**
     * Does nothing when no dismiss listener was set.
     */
    final void notifyClose() {
        if (getListener() != null) {
            getListener().onDismiss();
        }
    }

    public View getContainer() {
        return container;
    }

    /**
     * Must run before anything else, because showImage and addCustomView dereference the context,
     * container and imageView that it sets. The request is started last, after the image view and
     * its click listener exist.
     */
    public void init(Context context, int width, int height) {
        // The director comes from getInstance(), which is called again on every click.
        director = CoverBusinessDirector.getInstance();
        this.context = context;
        container = new RelativeLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        container.setLayoutParams(lp);
        imageView = new ImageView(context);
        imageView.setOnClickListener(this);
        container.addView(imageView);
        requestAd();
    }

    public void setListener(TableplaqueDismissListener listener) {
        this.listener = listener;
    }

    /**
     * Stops a scheduled hide that has not yet run. A fade-out that has already started still ends
     * and closes the view.
     */
    public void cancelHide() {
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    public TableplaqueDismissListener getListener() {
        return listener;
    }

    @Override
    public void onClick(View view) {
        // When the switch is off, this click does nothing, and the bottom button added by
        // addCustomView reports the ad instead.
        if (isImageClickable()) {
            CoverBusinessDirector.getInstance().onAdClick(adInfo);
        }
    }
}
