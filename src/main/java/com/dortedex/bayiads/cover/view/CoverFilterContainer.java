/*
 * Creates the frame in show and puts a FilterView in it, scaling the filter view up from nothing
 * over half a second. getView and getFilterView return null until show has run, and pause and
 * resume are ignored until then.
 */
package com.dortedex.bayiads.cover.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

/**
 * Holds the filter view in a full-size frame and passes pause and resume on to its auto-advance
 * timer.
 */
public class CoverFilterContainer {
	private FrameLayout container;
	private FilterView filterView;
	/**
	 * Duration of the scale-in animation, in milliseconds.
	 */
	private final int animDuration = 500;

	public CoverFilterContainer() {
	}

	public View getView() {
		return container;
	}

	public void show(Context context, int width, int height) {
		container = new FrameLayout(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(lp);
		lp.gravity = Gravity.CENTER;
		filterView = new FilterView(context, container);
		container.addView(filterView);
		// Scales X and Y from 0 to 1 around the view's top-left corner, since no pivot is given.
		// Fill-after keeps the view at full size once the animation ends.
		ScaleAnimation realTimeAnim = new ScaleAnimation(0, 1, 0, 1);
		realTimeAnim.setFillAfter(true);
		realTimeAnim.setDuration(animDuration);
		filterView.startAnimation(realTimeAnim);
	}

	public View getFilterView() {
		return filterView;
	}

	public void pause() {
		if (filterView != null) {
			filterView.stopAutoAdvance();
		}
	}

	public void resume() {
		if (filterView != null) {
			filterView.scheduleAutoAdvance();
		}
	}
}
