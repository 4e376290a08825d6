/*
 * Builds Android drawables in code: rounded backgrounds, a green horizontal progress fill, and
 * pressed/normal state lists. A state list can be built from two given drawables, or from two
 * images loaded by name through BitmapLoader. Each call returns new drawable objects, and create
 * hands its two loaded images on to createStateDrawable.
 */
package com.dortedex.bayiads.view.builder.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.dortedex.bayiads.view.builder.image.BitmapLoader;

/**
 * 用于创建各种Android Drawable<br>
 */
public class DrawableFactory {

	/**
	 * 圆角类型的Drawable
	 */
	@SuppressLint("NewApi")
	public static GradientDrawable createRoundedBackground( 
			int color, int corner, boolean gradient ){
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius( corner );
		// When gradient is set, the color argument is ignored and the fill runs linearly from the
		// fixed color #dce7da to white.
		if( gradient ){
			drawable.setGradientRadius(60);
			drawable.setColors( new int[]{ Color.parseColor("#dce7da"), Color.WHITE } );
			drawable.setGradientType( GradientDrawable.LINEAR_GRADIENT );
		}else{
			drawable.setColor( color );
		}
		
		return drawable;
	}
	
	/**
	 * 创建进度条样式
	 * @return
	 */
	public static LayerDrawable createProgressDrawable(){

		GradientDrawable mProgressGreen = new GradientDrawable();
		mProgressGreen.setCornerRadius(0);
		mProgressGreen.setColor(Color.rgb(0x53, 0xBD, 0x4C));
		
		// A horizontal ClipDrawable draws only a share of its width, set by its level from 0 to
		// 10000. A progress bar using this layer therefore shows more green as its progress rises.
		ClipDrawable mClipDrawableGreen = new ClipDrawable(mProgressGreen, 2,
				ClipDrawable.HORIZONTAL);

        // There is a single layer and no background layer, so nothing is drawn under the unfilled
        // part of the bar.
        Drawable[] progressDrawable = new Drawable[] { mClipDrawableGreen };
        return new LayerDrawable(progressDrawable);
	}
	
	/**
	 * 图片按钮样式
	 * @param pressedBg
	 * @param defaultBg
	 * @return
	 */
	public static StateListDrawable createStateDrawable(Drawable pressedBg, Drawable defaultBg) {
		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first entry whose state set matches. The empty set added next
		// matches every state, so adding it first would hide the pressed image.
		drawable.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressedBg);
		drawable.addState(new int[] {},defaultBg);
		return drawable;
	}
	
	/**
	 * Builds a state drawable from images in the app's assets: the pressed image while pressed, the
	 * normal image otherwise. Every caller passes null for the focused and disabled images.
	 */
	public static StateListDrawable create(Context context, String normalName, String pressedName,
			String focusedName, String disabledName) {
		// focusedName and disabledName are never read, so the result has only the pressed state
		// and the default state.
		return createStateDrawable(BitmapLoader.loadDrawable(context, pressedName),
				BitmapLoader.loadDrawable(context, normalName));
	}
	
}
