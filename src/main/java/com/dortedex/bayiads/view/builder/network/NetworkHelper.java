/*
 * Classifies the active connection and sends POST requests with Apache HttpClient. getNetworkType
 * returns 0 when no network is available or an error occurs, 1 for a mobile connection whose extra
 * info equals one of three fixed strings, and 3 otherwise. postRequest calls configureProxy, which
 * uses that type to set a default HTTP proxy on the client before the request is sent. postRequest
 * catches every exception and returns it in the NetworkResult with status 0.
 */
package com.dortedex.bayiads.view.builder.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortedex.bayiads.view.builder.dispatch.handler.RequestContext;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

public class NetworkHelper {
	
	private static final String TAG = NetworkHelper.class.getSimpleName();
	
	/**
	 * 获取手机网络类型<br>
	 * @param context
	 * @return 0 无可用网络, 1 WAP接入点, 3 其他网络
	 */
	public static int getNetworkType(Context context) {
		int networkType = 0;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();

			if (networkInfo != null && networkInfo.isAvailable()) {
				String netType = "";
				int nType = networkInfo.getType();
				// Any available network starts as 3. Only the mobile check below can change it, to
				// 1.
				networkType = 3;
				if (nType == ConnectivityManager.TYPE_MOBILE) {
					netType = networkInfo.getExtraInfo();
					if (netType != null) {
						netType = netType.toLowerCase();
						if (netType.equals("822D1F736F528C06")
								|| netType.equals("7FE54C756CFD7F0E")
								|| netType.equals("939E7E31EDCD703D")) {
							networkType = 1;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			networkType = 0;
		}
		return networkType;
	}
	
	/**
	 * 发送Post请求
	 * @param context android.content.Context
	 * @param urlStr String
	 * @param requestContext {@link RequestContext}
	 * @return {@link NetworkResult}
	 */
	public static NetworkResult postRequest(Context context, String urlStr, RequestContext requestContext){

		NetworkResult result = new NetworkResult();

		HttpClient httpClient = HttpClientFactory.createClient();
		// The proxy is set on the client's parameters before execute, because the route is chosen
		// when the request runs.
		configureProxy(context, httpClient);
		
		try{
			HttpPost httpPost = new HttpPost(urlStr);
			
			httpPost.addHeader(StorageKeys.tokenHeader, StorageKeys.tokenKey);
			// Only source type 1 sends the gzip header, with value 1.
			if(requestContext.getSourceType() == 1){
				httpPost.addHeader(StorageKeys.gzipHeader, "1");
			}
			
			httpPost.addHeader(StorageKeys.versionKey, StorageKeys.sdkVersion);
			
			httpPost.addHeader(StorageKeys.appKeyHeader, requestContext.getAppKey());
			
			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(requestContext.getBody());
			httpPost.setEntity(byteArrayEntity);

			HttpResponse httpResponse = httpClient.execute(httpPost);

			// headerFound becomes 1 when the response has the gzip header with any value. The body
			// is kept exactly as received.
			Header header = httpResponse.getFirstHeader(StorageKeys.gzipHeader);
			if(header != null && header.getValue() != null){
				result.headerFound = 1;
			}
			
			result.statusCode = httpResponse.getStatusLine().getStatusCode();
			
			// Reads the whole response entity into memory.
			result.body = EntityUtils.toByteArray(httpResponse.getEntity());

		} catch (Exception e) {
			e.printStackTrace();
			result.exception = e;
			result.statusCode = 0;
		}

		return result;
	}

	/**
	 * 配置网络代理
	 * @param context
	 * @param httpClient
	 */
	public static void configureProxy(Context context, HttpClient httpClient) {

		int networkType = getNetworkType(context);
		HttpHost proxy;
		String host;
		// For type 1 the port stays 80 whatever the system reports. Type 2 takes both host and
		// port from the system.
		int port = 80;
		switch (networkType) {
		case 1:
			host = android.net.Proxy.getDefaultHost();
			if(host == null){
				host = "10.0.0.172";
			}
			// 读取代理端口但不使用，固定使用80端口
			android.net.Proxy.getPort(context);
			proxy = new HttpHost(host, port);
			httpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
			break;
		case 2:
			host = android.net.Proxy.getDefaultHost();
			port = android.net.Proxy.getPort(context);
			proxy = new HttpHost(host, port);
			httpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
			break;
		// Every other type leaves the client without a proxy, so it connects directly.
		default:
			break;
		}
		
	}
	
}
