/*
 * Shows a load-failure message as a 40dp icon beside two lines of grey text, centred horizontally
 * near the top of a view that fills its parent. The icon and both text lines come from AdStrings,
 * so the message is changed there.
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
import com.dortedex.bayiads.view.builder.text.AdStrings;

public class RLoadfailview extends RelativeLayout {

	public RLoadfailview(Context context) {
		super(context);

		initViews(context);
	}

	private void initViews(Context context) {
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		setLayoutParams(params);

		LinearLayout layout = new LinearLayout(context);
		// Wrapping content and centring horizontally keeps the icon and text centred as one unit,
		// 13.3dp below the top.
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, BitmapUtils.dpToPx(context, 13.3f), 0, 0);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		ImageView head = new ImageView(context);
		params = new RelativeLayout.LayoutParams(
				BitmapUtils.dpToPx(context, 40),
				BitmapUtils.dpToPx(context, 40));
		head.setLayoutParams(params);
		head.setBackgroundDrawable(BitmapLoader.loadDrawable(context,
				AdStrings.loadFailIcon));

		TextView textView = new TextView(context);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The 13.3dp left margin separates the text from the icon in the horizontal row.
		params.setMargins(BitmapUtils.dpToPx(context, 13.3f), 0, 0, 0);
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.rgb(153, 153, 153));
		textView.setTextSize(16);
		// The newline splits the message into a top and a bottom line, and CENTER gravity centres
		// each line within the text block.
		textView.setText(AdStrings.loadFailTextTop + "\n" + AdStrings.loadFailTextBottom);

		layout.addView(head);
		layout.addView(textView);

		addView(layout);
	}
}
