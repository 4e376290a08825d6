/*
 * Routes loader messages to its Rview: 401 carries the ad list in obj for showAds, 402 clears the
 * view, 403 calls onEmpty, and other codes are ignored.
 */
package com.dortedex.bayiads.recommend.view;

import android.os.Handler;
import android.os.Message;

import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;

import java.util.List;

class RviewHandler extends Handler {

	final Rview rview;

	RviewHandler(Rview rview) {
		this.rview = rview;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 401:
			List<AppWallAdInfo> adList = (List<AppWallAdInfo>) msg.obj;
			rview.showAds(adList);
			break;
		case 402:
			rview.clearViews();
			break;
		case 403:
			rview.onEmpty();
			break;
		}

	}
}
