package com.dortedex.bayiads.view.builder.dispatch;

import android.os.Handler;

import com.dortedex.bayiads.view.builder.ads.network.ThreadManager;
import com.dortedex.bayiads.view.builder.dispatch.handler.CachedFetcher;
import com.dortedex.bayiads.view.builder.dispatch.handler.DesCipher;
import com.dortedex.bayiads.view.builder.dispatch.handler.FailoverRequest;
import com.dortedex.bayiads.view.builder.dispatch.handler.GzipCodec;
import com.dortedex.bayiads.view.builder.dispatch.handler.RequestContext;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResponseHandler;
import com.dortedex.bayiads.view.builder.dispatch.handler.ResponseListener;

public class EventDispatcher {
    private HandlerList dispatcher;

    protected HandlerList getDispatcher() {
        if (dispatcher == null) {
            synchronized (getClass()) {
                dispatcher = new HandlerList(this);
                dispatcher.add(new FailoverRequest());
                dispatcher.add(new CachedFetcher());
                dispatcher.add(new GzipCodec());
                dispatcher.add(new DesCipher());
                dispatcher.add(new ResponseHandler());
            }
        }
        return dispatcher;
    }

    public void postRequest(RequestContext request, ResponseListener listener) {
        request.setHandler(new Handler());
        request.setListener(listener);
        Thread thread = new Thread(new AsyncStartTask(this, request));
        ThreadManager.getInstance().execute(thread);
    }

    public void dispatch(Object obj) {
        getDispatcher().add(obj);
    }
}
