/*
 * A loading placeholder: a grey caption centred at the top, with a small frame image below it.
 * Attaching to a window starts a Timer, whose RLoadingViewTimerTask posts frame indices to
 * RLoadingViewHandler. The handler swaps the image's background on its own thread, and detaching
 * cancels the Timer. The three classes share frameIndex, loadingImage and context through
 * package-private fields.
 */
package com.dortedex.bayiads.recommend.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortedex.bayiads.view.builder.image.BitmapLoader;
import com.dortedex.bayiads.view.builder.image.BitmapUtils;
import com.dortedex.bayiads.view.builder.text.AdStrings;

import java.util.Timer;

/**
 * Loading placeholder, 264 dp tall. It shows a caption with a four-frame animation beneath it,
 * advanced by a timer only while the view is attached.
 */
public class RLoadingView extends RelativeLayout {

	private static final String TAG = RLoadingView.class.getName();
	/**
	 * Fixed id, so the frame image can be placed BELOW the caption.
	 */
	private final int textViewId = 2265752;
	/**
	 * Same value as the what code that the timer task posts and the handler matches.
	 */
	private final int frameMessage = 1118224;
	Context context;
	/**
	 * Non-null only between attach and detach.
	 */
	private Timer timer;
	/**
	 * Created on the constructing thread, so frame changes posted from the timer thread are
	 * applied there rather than on the timer thread.
	 */
	Handler handler = new RLoadingViewHandler(this);
	/**
	 * Incremented by the timer task on every tick. Only its value modulo 4 is used.
	 */
	int frameIndex = 0;
	ImageView loadingImage;

	public RLoadingView(Context context) {
		super(context);
		this.context = context;

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				BitmapUtils.dpToPx(context, 264));
		setLayoutParams(params);

		initViews();
	}

	private void initViews() {
		TextView textView = new TextView(context);
		textView.setId(textViewId);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.CENTER);
		textView.setText(AdStrings.loadingText);
		textView.setTextSize(16);
		textView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
		textView.setPadding(0, BitmapUtils.dpToPx(context, 13.3f), 0, 0);

		addView(textView);

		loadingImage = new ImageView(context);
		// A 62.6 by 12 dp frame, centred horizontally and 13.3 dp under the caption.
		params = new RelativeLayout.LayoutParams(BitmapUtils.dpToPx(context,
				62.6f), BitmapUtils.dpToPx(context, 12));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, BitmapUtils.dpToPx(context, 13.3f), 0, 0);
		params.addRule(RelativeLayout.BELOW, textViewId);
		loadingImage.setLayoutParams(params);
		loadingImage.setBackgroundDrawable(BitmapLoader.loadDrawable(context,
				AdStrings.loadingFrame0));

		addView(loadingImage);

	}

	private void startAnimation() {
		// A fresh Timer is made on each attach, since a cancelled java.util.Timer cannot be
		// scheduled again.
		timer = new Timer();
		RLoadingViewTimerTask timerTask = new RLoadingViewTimerTask(this);
		// The first frame is posted at once, then one every 300 ms, so a full four-frame cycle
		// takes 1.2 s.
		timer.schedule(timerTask, 0, 300);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			// Cancelling stops further ticks, but a message already queued may still change the
			// frame once more.
			timer.cancel();
			timer = null;
		}
	}
}
