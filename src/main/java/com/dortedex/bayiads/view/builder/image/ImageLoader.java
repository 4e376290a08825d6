/*
 * Process-wide singleton that returns a drawable for an image URL. It looks first in a map of soft
 * references, then in a file already saved on disk, and otherwise starts an ImageDownloadTask that
 * writes the file and reports through the callback. Decoding reads the image bounds first and
 * downsamples against the screen size, which is measured once and kept. validateDrawable both
 * checks a drawable and fires the callback, so a hit from memory, or a file found on disk with a
 * callback given, also notifies the caller besides returning.
 */
package com.dortedex.bayiads.view.builder.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dortedex.bayiads.view.builder.ads.Logger;
import com.dortedex.bayiads.view.builder.ads.PathManager;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {

	private static ImageLoader instance ;

	private ImageLoader(){}
	
	/**
	 * Creates the single instance lazily, checking again under the class lock.
	 */
	public static ImageLoader getInstance(){
		if(instance == null){
			synchronized(ImageLoader.class){
				if(instance == null){
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}
	
	// 再次获取图片时
	Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * 0 means not measured yet. The first call to getScreenWidth or getScreenHeight fills these
	 * in.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	final Bitmap decodeSampledBitmap(Context context, String imageUrl, String imageCachePath)

	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills only outWidth and outHeight. decodeFile returns null here, so bm
		// is replaced below.
		options.inJustDecodeBounds = true;
		Bitmap bm = BitmapFactory.decodeFile(imageCachePath, options);
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1; // default 1:1
		// The sample size is the integer ratio of the longer side to the matching screen side. A
		// 2160x1080 image on a 1080-wide screen gives 2, so the decode is 1080x540. Square images,
		// and images within the screen, keep 1.
		if (width > height && width > getScreenWidth(context)) {
			inSampleSize = options.outWidth / getScreenWidth(context);
		} else if (width < height && height > getScreenHeight(context)) {
			inSampleSize = options.outHeight / getScreenHeight(context);
		}
		// Keeps the sample size at 1 or more.
		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}

		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = inSampleSize;

		options.inJustDecodeBounds = false;

		File file = new File(imageCachePath);
		// If the file is gone by the second pass, the method returns null.
		if (file.exists()) {
			bm = BitmapFactory.decodeFile(imageCachePath, options);
			return bm;
		}
		return null;

	}

	/**
	 * @return the screenWidth
	 */
	private int getScreenWidth(Context context) {
		// Measured once and then reused, so a later change in display size is not picked up.
		if (screenWidth > 0) {
			return screenWidth;
		}

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		return screenWidth;
	}

	/**
	 * @return the screenHeight
	 */
	private int getScreenHeight(Context context) {

		if (screenHeight > 0) {
			return screenHeight;
		}
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);

		screenHeight = dm.heightPixels;

		return screenHeight;
	}

	/**
	 * Builds the cache path from the full URL through PathManager and always asks for memory
	 * caching. If either URL part is empty, the method returns null without calling the callback.
	 */
	public Drawable loadImage(Context context,
			String mainUrl, String imageUrlSuffix, DrawableCallback callback) {
		
		String imageCachePath = null;
		if(!TextUtils.isEmpty(imageUrlSuffix) && !TextUtils.isEmpty(mainUrl)){
			imageCachePath = PathManager.getInstance().getDownloadPath(context, StorageKeys.imageDir, mainUrl + imageUrlSuffix);
		}else{
			return null;
		}
		
		return loadImageFromPath(context, mainUrl, imageUrlSuffix,
				imageCachePath, true, callback);
	}
	
	public Drawable loadImageFromPath(Context context, String mainUrl,
			String imageUrlSuffix, String imageCachePath, boolean isUseCache,
			DrawableCallback drawableCallback) {
		
		String imageUrl = mainUrl + imageUrlSuffix;
		
		// A missing URL or path is reported to the callback as null and logged.
		if (imageUrl == null || TextUtils.isEmpty(imageUrl)
				|| imageCachePath == null || TextUtils.isEmpty(imageCachePath)) {
			if (drawableCallback != null)
				drawableCallback.onDrawableLoaded(null, imageUrl);
			Logger.log( "loadImage",
					"获取图片参数异常 " + "imageUrl = " + imageUrl + "   imageCachePath = "
							+ imageCachePath);
			return null;
		}
		
		String fileName = imageUrl.substring(
				imageUrl.lastIndexOf("/") + 1,
				imageUrl.length());

		if (isUseCache && imageCache.containsKey(imageUrl)) {

			SoftReference<Drawable> reference = imageCache.get(fileName);
			Drawable drawable = reference.get();
			// A reference already cleared by the system falls through to the disk load below.
			if (drawable != null) {

				boolean vali_yes = validateDrawable(drawable, imageUrl,
						imageCachePath, drawableCallback);
				if (vali_yes) {
					drawable = reference.get();
					return drawable;
				} else {
					return null;
				}

			}
		}

		// A missing or undecodable file leads to a download.
		Drawable drawable = loadCachedFile(context, imageUrl, imageCachePath);

		if (drawable == null) {
			// From Honeycomb on, execute runs tasks one at a time, so here the download gets its
			// own executor and does not wait behind other tasks.
			int version = Build.VERSION.SDK_INT;
			if (version < Build.VERSION_CODES.HONEYCOMB) {
					// The literal "true" makes the task cast the fifth argument to
					// DrawableCallback and deliver a BitmapDrawable.
					new ImageDownloadTask(this, context).execute(mainUrl,
							imageUrlSuffix, imageCachePath, "true",
							drawableCallback, String.valueOf(isUseCache));
			} else {
				// Each call creates its own pool of 5 to 10 threads with an unbounded queue, shut
				// down once its one download has run.
				ThreadPoolExecutor exec = new ThreadPoolExecutor(
						5, 10, 10, TimeUnit.SECONDS,
						new LinkedBlockingQueue<Runnable>());
				new ImageDownloadTask(this, context).executeOnExecutor(exec,
						mainUrl, imageUrlSuffix, imageCachePath, "true",
						drawableCallback, String.valueOf(isUseCache));
				exec.shutdown();
			}
		} else {
			

			// 显示图片成功; an unusable drawable is neither cached nor returned.
			if (drawableCallback != null && !validateDrawable(drawable, imageUrl, imageCachePath,
					drawableCallback)) {
				return null;
			}

			// 图片缓存
			if (isUseCache) {
				// Stored under the file name, the same key the memory lookup above reads.
				SoftReference<Drawable> softReference = new SoftReference<Drawable>(
						drawable);
				imageCache.put(fileName, softReference);
			}
		}

		// Null here means a download was started, and the image will arrive only through the
		// callback.
		return drawable;
	}
	
	/**
	 * A drawable counts as unusable only when both intrinsic sides are 0 or less. The callback
	 * then gets null, and the cache file is deleted so the next load downloads it again.
	 */
	public boolean validateDrawable(Drawable drawable, String imageUrl, String imageCachePath,
			DrawableCallback callback) {
		if (callback != null
				&& (drawable.getIntrinsicHeight() <= 0 && drawable
						.getIntrinsicWidth() <= 0)) {

			// 图片无宽和高时，图片文件不存在或被人为篡改过，回调显示默认图片
			callback.onDrawableLoaded(null, imageUrl);
			PathManager.getInstance().deleteFile(imageCachePath);
			return false;
		}else{
			callback.onDrawableLoaded(drawable, imageUrl);
			return true;
		}
	}
	
	/**
	 * A missing file returns null. Exceptions and OutOfMemoryError are printed and also give null.
	 * A null bitmap still becomes a drawable with no size, which validateDrawable later rejects.
	 */
	private Drawable loadCachedFile(Context context, String imageUrl, String imageCachePath){
		
		if(imageUrl == null || imageUrl.equals(""))
			return null;
		
		BitmapDrawable drawable = null;
		
		try {
			
			File file = new File(imageCachePath);
			if (file.exists()) {
				file.setLastModified(System.currentTimeMillis());

				Bitmap bitmap = decodeSampledBitmap(context, imageUrl,
						imageCachePath);

				drawable = new BitmapDrawable(bitmap);

			} 

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError error){//for memory too low.
			error.printStackTrace();
		}
		
		return drawable;
	}
	
}
