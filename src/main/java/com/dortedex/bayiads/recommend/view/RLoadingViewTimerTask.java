/*
 * Each tick posts the current frame index modulo 4 and then increments it, so successive ticks
 * give 0, 1, 2, 3, 0 and so on.
 */
package com.dortedex.bayiads.recommend.view;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread, so it only posts messages and never touches views directly.
 */
class RLoadingViewTimerTask extends TimerTask {

	final RLoadingView loadingView;

	RLoadingViewTimerTask(RLoadingView loadingView) {
		this.loadingView = loadingView;
	}

	@Override
	public void run() {
		// cycles through the four loading frames
		Message msg = loadingView.handler.obtainMessage(1118224, loadingView.frameIndex++ % 4);
		loadingView.handler.sendMessage(msg);
	}
}
