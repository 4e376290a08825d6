/*
 * Builds and toggles a status screen. createView makes a RelativeLayout holding a two-line title,
 * a centered action text with a background from DrawableFactory, and a loading button, and keeps
 * them in fields. createView must run before any other method, since the setters and show methods
 * use those fields. showLoading hides title and action and spins the button, and showContent stops
 * the spin and reverses that. Clicks on the action go through OwnerClickListener to the listener
 * set with setClickListener.
 */
package com.dortedex.bayiads.view.builder.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortedex.bayiads.view.builder.image.BitmapLoader;
import com.dortedex.bayiads.view.builder.image.BitmapUtils;
import com.dortedex.bayiads.view.builder.ads.DrawableFactory;
import com.dortedex.bayiads.view.builder.text.AdStrings;

/**
 * Builds a status view with a title, an action view and a spinning loading button.
 */
@SuppressWarnings({"unused", "MagicConstant"})
public class StatusView extends ListenerHolder {

    // These views are null until createView runs.
    private TextView      titleView;
    private TextView      actionView;
    private Button        retryButton;
    private Context       context;
    private RotateAnimation spinAnimation;

    public StatusView(Context context) {
        this.context = context;
    }

    /**
     * Creates the layout holding the title, the action view and the loading button.
     */
    public View createView() {

        RelativeLayout relativeLayout = new RelativeLayout(context);

        titleView = new TextView(context);
        titleView.setId(124);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The 60 top margin is converted with dpToPx. The action view is centered in the layout
        // on its own, not placed relative to the title.
        contentParams.setMargins(0, BitmapUtils.dpToPx(context, 60.0F), 0, 0);
        titleView.setText(AdStrings.statusTitleFirstLine + "\n" + AdStrings.statusTitleSecondLine);
        titleView.setTextSize(24);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.rgb(93, 79, 61));

        actionView = new TextView(context);
        actionView.setId(1234);

        Drawable buttonBackground = DrawableFactory.create(
                context, AdStrings.statusActionBackground, AdStrings.statusActionPressedBackground, null, null);
        actionView.setBackgroundDrawable(buttonBackground);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                BitmapUtils.dpToPx(context, 213.0F), BitmapUtils.dpToPx(context, 40.0F));
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        actionView.setText(AdStrings.statusActionText);
        actionView.setGravity(Gravity.CENTER);
        actionView.setTextSize(18);
        actionView.setTextColor(Color.WHITE);
        actionView.setSingleLine();
        // The listener is read on each click, so setClickListener may be called before or after
        // createView.
        actionView.setOnClickListener(new OwnerClickListener(this));

        retryButton = new Button(context);
        // Size 80x80 and the top margin of 100 are raw pixels, unlike the other sizes converted
        // with dpToPx.
        RelativeLayout.LayoutParams retryParams = new RelativeLayout.LayoutParams(80, 80);
        retryParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        retryParams.setMargins(0,100,0,0);
        retryButton.setBackgroundDrawable(BitmapLoader.loadDrawable(context, AdStrings.loadingImage));

        // 3600 degrees over 5000 ms is ten turns per cycle, about 720 degrees per second, around
        // the button's center. INFINITE keeps it repeating until clearAnimation.
        spinAnimation = new RotateAnimation(
                0f,
                3600f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(5000);
        spinAnimation.setRepeatCount(Animation.INFINITE);

        // The order of addView sets draw order: the loading button is added last, so it draws over
        // the others where they overlap.
        relativeLayout.addView(titleView, contentParams);
        relativeLayout.addView(actionView, buttonParams);
        relativeLayout.addView(retryButton, retryParams);

        return relativeLayout;
    }

    // Takes a View visibility constant; a later showContent or showLoading overrides it.
    public void setActionVisibility(int visibility) {
        actionView.setVisibility(visibility);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    // Until this is first called, the button is visible but still, since the animation is only
    // started here.
    public void showLoading() {
        titleView.setVisibility(View.GONE);
        actionView.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        retryButton.startAnimation(spinAnimation);
    }

    public void showContent() {
        // Clearing first stops the infinite rotation started by showLoading.
        retryButton.clearAnimation();
        retryButton.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        actionView.setVisibility(View.VISIBLE);
    }
}
