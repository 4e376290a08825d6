/*
 * Extends ListView with a load-more footer driven by a small state machine. Scrolling to the end
 * while idle sets state 1, posts a load message and starts a Timer that ticks every 400 ms; the
 * caller's loadComplete then sets state 2 or 3, hides the dots and stops the Timer. All footer
 * view changes are posted to a Handler, because ticks come from the Timer thread. setCanLoadMore
 * must be called with true before anything happens, since it builds the footer and gates every
 * state change.
 */
package com.dortedex.bayiads.view.builder.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortedex.bayiads.view.builder.image.BitmapLoader;
import com.dortedex.bayiads.view.builder.image.BitmapUtils;
import com.dortedex.bayiads.view.builder.text.AdStrings;

import java.util.Timer;
import java.util.TimerTask;

/**
 * List with a footer of text and three animated dots. It asks a LoadMoreCallback for more rows
 * when scrolled to the end or when the footer is tapped.
 */
@SuppressWarnings("unused")
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Message codes; MSG_TICK is not sent from this class, and the other three are.
     */
    static final int     MSG_TICK        = 123;
    static final int     MSG_SHOW_DOTS   = 234;
    static final int     MSG_HIDE_DOTS   = 345;
    static final int     MSG_LOAD_MORE   = 444;
    private final int    MSG_UNUSED_555  = 555;
    private final int    MSG_UNUSED_666  = 666;
    /**
     * Filled by onScroll and read when scrolling stops.
     */
    private       int    firstVisible    = 0;
    private       int    lastVisible     = 0;
    private       int    totalCount      = 0;
    // 1 while loading, 2 or 3 once loading has finished
    int    state;
    private       Timer timer;
    private       TimerTask timerTask;
    /**
     * False until setCanLoadMore(true); while it is false no load starts and updateFooterState
     * does nothing.
     */
    private       boolean canLoadMore   = false;
    /**
     * Nothing in this class changes it, so loadComplete always sets state 3.
     */
    private       boolean autoLoad      = true;
    private       RelativeLayout footer;
    /**
     * Package-private, so helpers handed this view, such as the handler, can change the footer.
     */
    TextView dot1;
    TextView dot2;
    TextView dot3;
    TextView footerText;
    /**
     * Starts at 0; this class never changes it.
     */
    int tick = 0;
    /**
     * Null until setLoadMoreListener is called.
     */
    LoadMoreCallback loadMoreListener;
    /**
     * Footer changes go through this handler because TickTask posts from the Timer thread. Views
     * are only touched on the handler's looper thread.
     */
    Handler handler = new ListHandler(this);
    private Context context;

    public LoadMoreListView(Context context) {
        super(context);
        this.context = context;
        // A ListView holds one scroll listener, so a later setOnScrollListener call from a caller
        // replaces this view and stops scroll-triggered loads.
        registerScrollListener();
    }

    private void registerScrollListener() {
        setOnScrollListener(this);
    }

    private void addFooter() {
        // A new footer is built on each call, and any earlier footer object is dropped.
        footer = new RelativeLayout(context);
        Drawable footerBackground = BitmapLoader.loadDrawable(context, AdStrings.footerBackground);
        footer.setBackgroundDrawable(footerBackground);
        footerText = new TextView(context);
        // Ids 1 to 4 chain the row: each dot is RIGHT_OF the previous id, so changing an id means
        // changing the matching rule.
        footerText.setId(1);
        footerText.setText(AdStrings.footerText);
        // The text and the dots share this colour.
        footerText.setTextColor(Color.rgb(174, 165, 154));
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextSize(16);
        footerText.getPaint().setFakeBoldText(true);
        // The width wraps the text, and the height is 34 passed through dpToPx.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                BitmapUtils.dpToPx(context, 34.0F));
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dot1 = new TextView(context);
        dot1.setId(2);
        dot1.setBackgroundColor(Color.rgb(174, 165, 154));
        // Each dot is a square of 8 passed through dpToPx, shown as a block of background colour.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(BitmapUtils.dpToPx(context, 8.0F), BitmapUtils.dpToPx(context, 8.0F));
        params2.addRule(RelativeLayout.RIGHT_OF, 1);
        // The margin is raw pixels, unlike the sizes passed through dpToPx.
        params2.setMargins(10, 0, 0, 0);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        dot2 = new TextView(context);
        dot2.setId(3);
        dot2.setBackgroundColor(Color.rgb(174, 165, 154));
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(BitmapUtils.dpToPx(context, 8.0F), BitmapUtils.dpToPx(context, 8.0F));
        params3.addRule(RelativeLayout.RIGHT_OF, 2);
        params3.setMargins(10, 0, 0, 0);
        params3.addRule(RelativeLayout.CENTER_VERTICAL);
        dot3 = new TextView(context);
        dot3.setId(4);
        dot3.setBackgroundColor(Color.rgb(174, 165, 154));
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(BitmapUtils.dpToPx(context, 8.0F), BitmapUtils.dpToPx(context, 8.0F));
        params4.addRule(RelativeLayout.RIGHT_OF, 3);
        params4.setMargins(10, 0, 0, 0);
        params4.addRule(RelativeLayout.CENTER_VERTICAL);
        footer.addView(footerText, params1);
        footer.addView(dot1, params2);
        footer.addView(dot2, params3);
        footer.addView(dot3, params4);
        OnClickListener footerListener = new FooterClickListener(this);
        footer.setOnClickListener(footerListener);
        // Dots start hidden; the hide message also resets the footer text.
        sendHideDots();
        // The count check keeps a second footer from being added.
        if (footer != null && getFooterViewsCount() == 0) {
            addFooterView(footer);
        }
    }

    private void removeFooter() {
        stopTimer();
        // With no adapter set, the footer stays in place even though loading is now off.
        if (footer != null && getFooterViewsCount() == 1 && getAdapter() != null) {
            removeFooterView(footer);
        }
    }

    /**
     * Ticks every 400 ms starting now; each tick moves the red dot along through the handler.
     */
    final void startTimer() {
        // A second call before stopTimer overwrites both references, and the first Timer can then
        // no longer be cancelled.
        timer = new Timer();
        timerTask = new TickTask(this);
        timer.schedule(timerTask, 0, 400);
    }

    /**
     * Both references are nulled so repeated calls, from completion and from detach, do nothing
     * extra.
     */
    private void stopTimer() {
        if (timer != null) {
            // Cancelling the Timer discards its scheduled task and lets its thread end.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Acts only while loading more is enabled. State 1 shows the dots; 2 and 3 hide them and stop
     * the ticks.
     */
    final void updateFooterState() {
        if (canLoadMore) {
            switch (state) {
                case 1:
                    sendShowDots();
                    break;
                case 2:
                    sendHideDots();
                    stopTimer();
                    break;
                case 3:
                    sendHideDots();
                    stopTimer();
                    break;
                default:
                    break;
            }
        }
    }

    private void sendShowDots() {
        // obtainMessage takes a pooled Message rather than allocating a new one for each send.
        Message message = handler.obtainMessage();
        message.what = MSG_SHOW_DOTS;
        handler.sendMessage(message);
    }

    private void sendHideDots() {
        // Same as sendShowDots, but passes the code to obtainMessage directly.
        Message message = handler.obtainMessage(MSG_HIDE_DOTS);
        handler.sendMessage(message);
    }

    /**
     * Must be called when a load finishes. Until then state stays 1, which blocks further loads
     * and keeps the dots ticking.
     */
    public void loadComplete() {
        if (autoLoad) {
            state = 3;
        } else {
            state = 2;
        }
        // With canLoadMore false this does nothing, so the dots and the Timer stay as they were.
        updateFooterState();
    }

    @Override
    protected void onAttachedToWindow() {
        // Only defers to ListView; nothing is set up on attach.
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the Timer thread so it no longer posts ticks for a detached view.
        stopTimer();
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisible = firstVisibleItem;
        // Both values drop 2, so equality still means the last row is on screen. First 7, visible
        // 3, total 10 gives 8 == 8.
        lastVisible = firstVisibleItem + visibleItemCount - 2;
        // With first 5, visible 3 and total 10, last is 6 and total is 8, so no load starts.
        totalCount = totalItemCount - 2;
    }

    @Override
    public void onScrollStateChanged(AbsListView scrollView, int scrollState) {
        // Triggers only once scrolling stops with the last row visible.
        if (canLoadMore && lastVisible == totalCount && scrollState == SCROLL_STATE_IDLE) {
            // state != 1 prevents a second load while one is in progress.
            if (autoLoad && state != 1) {
                // Set before the message is sent, so a second idle event before the handler runs
                // finds state 1 and starts nothing.
                state = 1;
                // The callback runs later from the handler, not inside this scroll callback.
                Message message = handler.obtainMessage(MSG_LOAD_MORE);
                handler.sendMessage(message);
                // state is now 1, so this posts the show-dots message.
                updateFooterState();
                startTimer();
            }
        }
    }

    /**
     * Enabling adds the footer once; disabling removes it and stops the timer.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        // Stored first, because updateFooterState reads it on every later load.
        this.canLoadMore = canLoadMore;
        if (canLoadMore) {
            if (getFooterViewsCount() == 0) {
                addFooter();
            }
        } else if (getFooterViewsCount() == 1) {
            // Removing the footer also stops the Timer, through removeFooter.
            removeFooter();
        }
    }

    public void setLoadMoreListener(LoadMoreCallback loadMoreCallback) {
        // Stored for the handler to reach, replacing any earlier callback.
        this.loadMoreListener = loadMoreCallback;
    }
}
