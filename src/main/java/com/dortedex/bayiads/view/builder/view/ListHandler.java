/*
 * Runs footer updates for the list on the thread whose looper this handler uses, choosing the
 * action by message code. Tick messages move a red highlight across three dots, show and hide
 * messages toggle the dots, hiding also resets the footer text, and load-more messages notify the
 * listener. TickTask posts tick messages from a TimerTask, so the view changes happen here rather
 * than on the timer's thread.
 */
package com.dortedex.bayiads.view.builder.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dortedex.bayiads.view.builder.text.AdStrings;

/**
 * Applies LoadMoreListView's footer updates on this handler's thread, by LoadMoreListView's MSG_
 * constants.
 */
class ListHandler extends Handler {
    final LoadMoreListView list;

    ListHandler(LoadMoreListView loadMoreListView) {
        this.list = loadMoreListView;
    }
    @Override
    public void handleMessage(Message message) {
        if (message.what == LoadMoreListView.MSG_TICK) {
            // tick % 3 picks which dot is red while the others turn grey, e.g. tick 4 gives 1, so
            // dot2 is red. A negative tick gives a negative remainder that falls to default and
            // changes no color.
            switch (list.tick % 3) {
                default:
                    break;
                case 0:
                    // Each dot may be null, so every access is guarded.
                    if (list.dot1 != null) {
                        list.dot1.setBackgroundColor(Color.RED);
                    }
                    if (list.dot2 != null) {
                        list.dot2.setBackgroundColor(Color.rgb(174, 165, 154));
                    }
                    if (list.dot3 != null) {
                        list.dot3.setBackgroundColor(Color.rgb(174, 165, 154));
                    }
                    break;
                case 1:
                    if (list.dot1 != null) {
                        list.dot1.setBackgroundColor(Color.rgb(174, 165, 154));
                    }
                    if (list.dot2 != null) {
                        list.dot2.setBackgroundColor(Color.RED);
                    }
                    if (list.dot3 != null) {
                        list.dot3.setBackgroundColor(Color.rgb(174, 165, 154));
                    }
                    break;
                case 2:
                    if (list.dot1 != null) {
                        list.dot1.setBackgroundColor(Color.rgb(174, 165, 154));
                    }
                    if (list.dot2 != null) {
                        list.dot2.setBackgroundColor(Color.rgb(174, 165, 154));
                    }
                    if (list.dot3 != null) {
                        list.dot3.setBackgroundColor(Color.RED);
                    }
                    break;
            }
            // Incrementing after coloring means the next tick highlights the next dot.
            list.tick++;
        } else if (message.what == LoadMoreListView.MSG_SHOW_DOTS) {
            if (list.dot1 != null) {
                list.dot1.setVisibility(View.VISIBLE);
            }
            if (list.dot2 != null) {
                list.dot2.setVisibility(View.VISIBLE);
            }
            if (list.dot3 != null) {
                list.dot3.setVisibility(View.VISIBLE);
            }
        } else if (message.what == LoadMoreListView.MSG_HIDE_DOTS) {
            if (list.dot1 != null) {
                list.dot1.setVisibility(View.GONE);
            }
            if (list.dot2 != null) {
                list.dot2.setVisibility(View.GONE);
            }
            if (list.dot3 != null) {
                list.dot3.setVisibility(View.GONE);
            }
            // Hiding the dots also puts the footer text back to AdStrings.footerText.
            if (list.footerText != null) {
                list.footerText.setText(AdStrings.footerText);
            }
        } else if (message.what == LoadMoreListView.MSG_LOAD_MORE) {
            // Same listener call as a footer click, but without changing state or starting the
            // timer.
            if (list.loadMoreListener != null) {
                list.loadMoreListener.onLoadMore();
            }
        } else if (message.what != 666 && message.what == 555) {
            //noop
        }
    }
}
