/*
 * Builds a fixed white row with an image pinned to the right and, to its left, a vertical column
 * of two text lines: a larger heading and a smaller blue prompt. Rview attaches it as the list
 * footer at 72dp tall.
 */
package com.dortedex.bayiads.recommend.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortedex.bayiads.view.builder.image.BitmapLoader;
import com.dortedex.bayiads.view.builder.image.BitmapUtils;

public class RFloorView extends RelativeLayout {

	public RFloorView(Context context) {
		super(context);

		initViews(context);
	}

	private void initViews(Context context) {
		setBackgroundColor(Color.WHITE);

		ImageView view = new ImageView(context);
		// The text column is placed with LEFT_OF 1001, so this id and that rule must change
		// together or the column loses its anchor.
		view.setId(1001);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				BitmapUtils.dpToPx(context, 65.3f), BitmapUtils.dpToPx(context, 64));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(0, 0, 0, BitmapUtils.dpToPx(context, 3.3f));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		view.setLayoutParams(params);
		view.setBackgroundDrawable(BitmapLoader.loadDrawable(context,
				"by_surprise.png"));

		LinearLayout layout = new LinearLayout(context);
		// Full width combined with LEFT_OF makes the column stretch from its 26.6dp left margin up
		// to 13.3dp before the image.
		params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, BitmapUtils.dpToPx(context, 44));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.LEFT_OF, 1001);
		params.setMargins(BitmapUtils.dpToPx(context, 26.6f), 0,
				BitmapUtils.dpToPx(context, 13.3f), 0);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView textView = new TextView(context);
		params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		textView.setGravity(Gravity.TOP);
		textView.setText("发现更多好应用");
		textView.setTextSize(20);
		textView.setTextColor(Color.rgb(128, 53, 00));

		TextView hrt = new TextView(context);
		hrt.setText("立即进入  >");
		hrt.setTextSize(12);
		hrt.setTextColor(Color.rgb(67, 142, 214));

		layout.addView(textView);
		layout.addView(hrt);

		// Both children must be siblings in this layout for the LEFT_OF rule to find id 1001.
		addView(view);
		addView(layout);
	}
}
