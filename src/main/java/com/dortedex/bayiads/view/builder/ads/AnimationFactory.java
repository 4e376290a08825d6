/*
 * Builds new fade and slide animations for callers to start on views. Fades run for one second
 * between fully hidden and fully shown, and slides run for half a second along the x axis only.
 */
package com.dortedex.bayiads.view.builder.ads;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The fade and slide animations used by the cover and banner views. Slides move by the width of
 * the parent.
 */
public class AnimationFactory {

    private static final long FADE_DURATION = 1000;
    private static final long SLIDE_DURATION = 500;

    public static Animation fadeIn() {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(FADE_DURATION);
        return animation;
    }

    /**
     * Keeps the last frame, so the view stays hidden after the fade.
     */
    public static Animation fadeOut() {
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(FADE_DURATION);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Starts one parent width to the left (-1.0) and ends at the view's own place (0.0).
     */
    public static Animation slideInFromLeft() {
        return slide(-1.0f, 0.0f);
    }

    public static Animation slideInFromRight() {
        return slide(1.0f, 0.0f);
    }

    public static Animation slideOutToLeft() {
        return slide(0.0f, -1.0f);
    }

    public static Animation slideOutToRight() {
        return slide(0.0f, 1.0f);
    }

    /**
     * fromX and toX are fractions of the parent's width, so 1.0 is a full width to the right and
     * -1.0 a full width to the left; the y offset stays 0 throughout.
     */
    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(SLIDE_DURATION);
        return animation;
    }
}
