/*
 * Each run posts a tick message to the list's handler, so the dot animation advances on that
 * handler's thread.
 */
package com.dortedex.bayiads.view.builder.view;

import android.os.Message;

import java.util.TimerTask;

class TickTask extends TimerTask {
    final LoadMoreListView list;

    TickTask(LoadMoreListView loadMoreListView) {
        this.list = loadMoreListView;
    }

    @Override
    public void run() {
        Message message = list.handler.obtainMessage();
        message.what = LoadMoreListView.MSG_TICK;
        list.handler.sendMessage(message);
    }
}
