/*
 * Turns message codes into view changes on DA. Codes 1030 to 1033 swap between the download button
 * and the progress bar with its text, 1050 and 1051 handle whether ad data arrived, and 3111 adds
 * the ad view. DownloadProgressReceiver posts the download codes through activity.sendMessage,
 * with the percentage in arg1. All work runs on this handler's Looper thread, so views are touched
 * there.
 */
package com.dortedex.bayiads.view.builder.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;

/**
 * 处理下载进度与页面状态消息
 */
class DownloadHandler extends Handler {

    final DA activity;
    DownloadHandler(DA activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 1030:
                // refreshButtonState runs before the button is shown again, so it appears with its
                // updated state; 1033 repeats these steps.
                activity.refreshButtonState();
                activity.downloadButton.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.GONE);
                activity.progressText.setVisibility(View.GONE);
                break;

            case 1031:

                activity.downloadButton.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.progressText.setVisibility(View.VISIBLE);
                // This uses the stored index instead of msg.arg1, so the text shows the last
                // percentage that 1032 recorded.
                activity.progressText.setText( activity.index + "%");
                break;
            case 1032:
                // arg1 is the percentage; for example, 42 sets the bar to 42 and the text to
                // "42%", and remembers 42 in index.
                activity.progressBar.setProgress(msg.arg1);

                activity.downloadButton.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.progressText.setVisibility(View.VISIBLE);
                activity.progressText.setText( msg.arg1 + "%");
                activity.index = msg.arg1;
                break;

            case 1033:
                activity.refreshButtonState();
                activity.downloadButton.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.GONE);
                activity.progressText.setVisibility(View.GONE);
                break;
            case 1050:
                // msg.obj must be an AdInfo or the cast throws; it is stored before bindData so
                // the binding sees the new ad.
                activity.adInfo = (AdInfo) msg.obj;
                activity.showState(false, View.GONE);
                activity.bindData();
                break;
            case 1051:
                // Differs from 1050 only in the visibility passed to showState, and it binds no
                // data.
                activity.showState(false, View.VISIBLE);
                break;
            case 3111:
                // Uses whatever adInfo a prior 1050 message stored.
                activity.addAdView(activity.adInfo);
                break;
            default:
                break;
        }
    }


}
