/*
 * Receives messages from RLoadingViewTimerTask with what 1118224 and the frame index boxed in obj.
 * It sets the matching loading frame as the image background, loading the drawable again through
 * BitmapLoader on every tick.
 */
package com.dortedex.bayiads.recommend.view;

import android.os.Handler;
import android.os.Message;

import com.dortedex.bayiads.view.builder.image.BitmapLoader;
import com.dortedex.bayiads.view.builder.text.AdStrings;

/**
 * Applies frame changes on the handler's thread. Indices outside 0 to 3 change nothing.
 */
class RLoadingViewHandler extends Handler {

	final RLoadingView loadingView;

	RLoadingViewHandler(RLoadingView loadingView) {
		this.loadingView = loadingView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		// Must match the what value posted by RLoadingViewTimerTask.
		case 1118224:
			// loadingImage is assigned in initViews during construction, before any attach can
			// start the timer.
			if (null != loadingView.loadingImage) {
				// obj must be an Integer; the task posts an int expression, which autoboxes.
				int index = (Integer) msg.obj;
				if (index == 0)
					loadingView.loadingImage
							.setBackgroundDrawable(BitmapLoader
									.loadDrawable(loadingView.context,
											AdStrings.loadingFrame0));
				else if (index == 1)
					loadingView.loadingImage
							.setBackgroundDrawable(BitmapLoader
									.loadDrawable(loadingView.context,
											AdStrings.loadingFrame1));
				else if (index == 2)
					loadingView.loadingImage
							.setBackgroundDrawable(BitmapLoader
									.loadDrawable(loadingView.context,
											AdStrings.loadingFrame2));
				else if (index == 3)
					loadingView.loadingImage
							.setBackgroundDrawable(BitmapLoader
									.loadDrawable(loadingView.context,
											AdStrings.loadingFrame3));

			}
			break;
		}

	}
}
