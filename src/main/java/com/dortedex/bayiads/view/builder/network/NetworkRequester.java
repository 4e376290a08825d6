/*
 * Holds a context and a default channel id. It sends a POST through NetworkHelper to the main URL,
 * the suffix and the channel id joined as text. A channel id in the request's channel node
 * replaces the default for that one call.
 */
package com.dortedex.bayiads.view.builder.network;

import android.content.Context;

import com.dortedex.bayiads.view.builder.dispatch.handler.RequestContext;

public class NetworkRequester {
	
	private final String TAG = NetworkRequester.class.getSimpleName();

	
	private Context context;

	private int channelId;
	
	public NetworkRequester(Context context, int channelId){
		setContext(context);
		setChannelId(channelId);
	}
	
	public Context getContext(){
		return this.context;
	}
	
	public NetworkResult request(String mainUrl, String urlSuffix, RequestContext requestContext){
		
		// A local copy, so the override never changes the stored default.
		int _channelId = getChannelId();
		
		if(requestContext.getRequestNode() != null 
				&& requestContext.getRequestNode().getChannelNode() != null
				&& requestContext.getRequestNode().getChannelNode().getChannelId() != null){
			_channelId = requestContext.getRequestNode().getChannelNode().getChannelId();
		}
		
		// The channel id is appended as decimal text. For example, "A" + "/b/" + 7 gives "A/b/7".
		String urlStr = mainUrl + urlSuffix + _channelId;
		
		return NetworkHelper.postRequest(getContext(), urlStr, requestContext);

	}
	
	public void setChannelId(int channelId){
		this.channelId = channelId;
	}
	
	public void setContext(Context context){
		this.context = context;
	}
	
	public int getChannelId(){
		return this.channelId;
	}
}
