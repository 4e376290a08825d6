/*
 * Runs one image download as an AsyncTask. The six execute arguments are, in order: base URL, URL
 * suffix, cache file path, a flag string, a callback and a cache flag text. prepareParams stores
 * them, downloadBitmap saves the response body to the cache path and has ImageLoader decode it,
 * and deliverResult hands the bitmap back after the background work ends. The flag string chooses
 * both which callback type the fifth argument is cast to and which callback deliverResult calls,
 * so the two must agree. A null or zero-sized bitmap is delivered as null.
 */
package com.dortedex.bayiads.view.builder.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Proxy;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dortedex.bayiads.view.builder.network.NetworkHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

class ImageDownloadTask extends AsyncTask<Object, Integer, Bitmap>{

	/**
	 * Shared loader that decodes the saved file and owns the in-memory drawable cache.
	 */
	final ImageLoader imageLoader ;
	
	private DrawableCallback drawableCallback;
	private BitmapCallback bitmapCallback;
	private String baseUrl;
	private String urlSuffix;
	private String cachePath;
	/**
	 * Only the exact text "true" selects the drawable callback. Any other value, including null,
	 * selects the bitmap callback.
	 */
	private String useCacheFlag;
	private String cacheFlagText;
	private Context context;
	
	public ImageDownloadTask(ImageLoader imageLoader, Context context){
		this.imageLoader = imageLoader;
		this.context = context;
	}
	
	/**
	 * Called from onPostExecute. Both branches report the URL as base plus suffix, the same string
	 * the loader used to build its cache path.
	 */
	protected void deliverResult( Bitmap bitmap ){
		if( useCacheFlag != null && TextUtils.equals( "true", useCacheFlag ) ){
			if( bitmap == null || bitmap.getHeight() == 0 || bitmap.getWidth() == 0){
				if( drawableCallback != null ){
					drawableCallback.onDrawableLoaded(null, this.baseUrl + this.urlSuffix);
				}
			}else{
				if( drawableCallback != null ){
					drawableCallback.onDrawableLoaded( new BitmapDrawable( bitmap ), this.baseUrl + this.urlSuffix );
				}
			}
		}else{
			if( bitmap == null || bitmap.getHeight() == 0 || bitmap.getWidth() == 0){
				if( bitmapCallback != null ){
					bitmapCallback.onBitmapLoaded(null, this.baseUrl + this.urlSuffix);
				}
			}else{
				if( bitmapCallback != null ){
					bitmapCallback.onBitmapLoaded(bitmap, this.baseUrl + this.urlSuffix);
				}
			}
		}
		
		super.onPostExecute(bitmap);
	}

	protected void reportProgress( Integer... values ){
		super.onProgressUpdate(values);
	}

	/**
	 * Arguments are read by position and cast. Fewer than six arguments, or a wrong type, throws
	 * inside the background thread.
	 */
	protected Bitmap prepareParams(Object... params) {
		this.baseUrl = (String) params[0];
		this.urlSuffix = (String) params[1];
		this.cachePath = (String) params[2];
		this.useCacheFlag = (String) params[3];
		if( useCacheFlag != null && TextUtils.equals( "true", useCacheFlag ) ){
			drawableCallback = (DrawableCallback) params[4];
		}else{
			bitmapCallback = (BitmapCallback) params[4];
		}
		this.cacheFlagText = (String) params[5];
		return downloadBitmap(this.baseUrl, this.urlSuffix, this.cachePath, this.cacheFlagText);
	}
	
	public Bitmap downloadBitmap(String baseUrl, String urlSuffix, String cachePath, String cacheFlagTxt) {
		File file = new File(cachePath);
		// An existing file at cachePath skips the download and returns null, which deliverResult
		// reports to the callback as a failed load.
		if (file.exists()) {
			return null;
		}else{

			FileOutputStream os = null;
			HttpURLConnection httpConn = null;

			try {
				
				String urlStr = baseUrl + urlSuffix;
				
				// Types 1 and 2 route through an HTTP proxy, using fixed hosts and port 80 when the
				// system reports none. Every other type connects directly.
				switch(NetworkHelper.getNetworkType(context)){
				case 1:
					String host = Proxy.getDefaultHost();
					if(host == null){
						host = "10.0.0.172";
					}
					int port = Proxy.getPort(context);
					if(port == -1){
						port = 80;
					}
					java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
							new InetSocketAddress(host, port));
					httpConn = (HttpURLConnection)new URL(urlStr).openConnection(proxy);
					break;
				case 2:
					String host2 = Proxy.getDefaultHost();
					if(host2 == null){
						host2 = "10.0.0.200";
					}
					int port2 = Proxy.getPort(context);
					if(port2 == -1){
						port2 = 80;
					}
					java.net.Proxy proxy2 = new java.net.Proxy(java.net.Proxy.Type.HTTP,
							new InetSocketAddress(host2, port2));
					httpConn = (HttpURLConnection)new URL(urlStr).openConnection(proxy2);
					break;
				case 3:
				default:
					httpConn = (HttpURLConnection) new URL(urlStr).openConnection();
					break;
				}
				// 设置一些属性
				httpConn.setConnectTimeout(10000);
				// Ten-second limits for connecting and for each read, so a stalled connection ends
				// in an IOException that is caught below.
				httpConn.setReadTimeout(10000);
				httpConn.setRequestMethod("GET");
				httpConn.connect();
				InputStream is = httpConn.getInputStream();
				//读文件流
				os = new FileOutputStream(file);
				// The body is copied in 1024-byte chunks straight to the cache file before any
				// decoding, so the bitmap is always read back from disk.
				byte[] buff = new byte[1024];
				int len = 0;
				// 循环读取流
				while ((len = is.read(buff)) != -1) {
					os.write(buff, 0, len);
				}
				os.flush();
				os.close();
				is.close();

				// Decoding goes through the loader so the image is downsampled against the screen
				// size.
				Bitmap bitmap = imageLoader.decodeSampledBitmap(context, urlStr, cachePath);
				if(TextUtils.isEmpty(cacheFlagTxt) && TextUtils.equals("isUseCache", "true")){
					SoftReference<Drawable> softReference = new SoftReference<Drawable>(new BitmapDrawable(bitmap));
					int i = cachePath.lastIndexOf("/");
					int j = cachePath.length();
					String fileName = cachePath.substring(i + 1, j);
					imageLoader.imageCache.put(fileName, softReference);
				}
				return bitmap;
			} catch (ConnectException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e){
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				// A second close after the normal close has no effect. It matters on the paths
				// where an exception left the stream open.
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (httpConn != null) {
					httpConn.disconnect();
				}
			}
			// Any caught I/O failure ends here with null. A partly written file is removed so the
			// next load downloads it again.
			file.delete();
			return null;
		}
	}

	/**
	 * Runs on a worker thread, so both the network and the file work happen off the main thread.
	 */
	@Override
	protected Bitmap doInBackground(Object... params) {
		return this.prepareParams(params);
	}

	/**
	 * Runs after doInBackground with its returned bitmap, which may be null.
	 */
	@Override
	protected void onPostExecute(Bitmap result) {
		this.deliverResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		this.reportProgress(values);
	}
	
	
}
