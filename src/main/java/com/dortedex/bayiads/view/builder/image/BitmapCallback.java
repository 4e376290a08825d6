package com.dortedex.bayiads.view.builder.image;

import android.graphics.Bitmap;

/**
 * Receives the downloaded bitmap, or null on failure or a zero-size image, together with the full
 * image URL.
 */
public interface BitmapCallback {
	/**
	 * 回调图片资源
	 * @param bitmap
	 * @param url
	 */
	void onBitmapLoaded(Bitmap bitmap, String url);
}
