/*
 * Lays out the skeleton of one 66dp list row: an icon on the left, a small arrow image on the
 * right, and between them a single-line title above a smaller single-line subtitle. No image or
 * text content is set here, so every child starts empty. Placement rests on the numeric ids that
 * the relative rules refer to, so ids and rules must change together.
 */
package com.dortedex.bayiads.recommend.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortedex.bayiads.view.builder.image.BitmapUtils;

public class RitemsView extends RelativeLayout {

	public RitemsView(Context context) {
		super(context);

		initViews(context);
	}

	private void initViews(Context context) {
		
		RelativeLayout relativeLayout = new RelativeLayout(context);
		android.widget.RelativeLayout.LayoutParams relativeParams = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, BitmapUtils.dpToPx(context, 66));
		relativeLayout.setLayoutParams(relativeParams);

		ImageView imageView = new ImageView(context);
		imageView.setId(39312);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				BitmapUtils.dpToPx(context, 40),
				BitmapUtils.dpToPx(context, 40));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(BitmapUtils.dpToPx(context, 13.3f), 0, 0, 0);
		imageView.setLayoutParams(params);

		ImageView nextImage = new ImageView(context);
		nextImage.setId(39313);
		params = new RelativeLayout.LayoutParams(
				BitmapUtils.dpToPx(context, 10.6f), BitmapUtils
						.dpToPx(context, 18.6f));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(0, 0, BitmapUtils.dpToPx(context, 13.3f), 0);
		nextImage.setLayoutParams(params);

		TextView titleview = new TextView(context);
		titleview.setId(39314);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Being LEFT_OF the arrow and RIGHT_OF the icon bounds the title's width, so with
		// setSingleLine a long title stays on one line inside that span instead of running under
		// the arrow.
		params.addRule(RelativeLayout.LEFT_OF, 39313);
		params.addRule(RelativeLayout.RIGHT_OF, 39312);
		// Aligning the title's top with the icon, plus a 2dp top margin, lines the text up with
		// the icon rather than with the row centre.
		params.addRule(RelativeLayout.ALIGN_TOP, 39312);
		params.setMargins(BitmapUtils.dpToPx(context, 13.3f), BitmapUtils
				.dpToPx(context, 2), BitmapUtils.dpToPx(context, 13.3f), 0);
		titleview.setLayoutParams(params);
		titleview.setSingleLine();
		titleview.setTextColor(Color.rgb(76, 76, 76));
		titleview.setTextSize(18.6f);

		TextView titleshow = new TextView(context);
		titleshow.setId(39315);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.LEFT_OF, 39313);
		params.addRule(RelativeLayout.RIGHT_OF, 39312);
		// The subtitle hangs below the title, so a taller title pushes it down.
		params.addRule(RelativeLayout.BELOW, 39314);
		params.setMargins(BitmapUtils.dpToPx(context, 13.3f), 0,
				BitmapUtils.dpToPx(context, 13.3f), 0);
		titleshow.setLayoutParams(params);
		titleshow.setSingleLine();
		titleshow.setTextSize(12);
		titleshow.setTextColor(Color.rgb(102, 102, 102));

		relativeLayout.addView(imageView);
		relativeLayout.addView(nextImage);
		relativeLayout.addView(titleview);
		relativeLayout.addView(titleshow);
		
		addView(relativeLayout);
	}

}
