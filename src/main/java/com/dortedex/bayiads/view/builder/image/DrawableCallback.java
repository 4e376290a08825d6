package com.dortedex.bayiads.view.builder.image;

import android.graphics.drawable.Drawable;

/**
 * Receives the loaded drawable, or null when loading failed or the image was unusable, with the
 * full image URL.
 */
public interface DrawableCallback {
	/**
	 * 回调图片资源
	 * @param drawable
	 * @param image_url
	 */
	void onDrawableLoaded(Drawable drawable, String image_url);
}
