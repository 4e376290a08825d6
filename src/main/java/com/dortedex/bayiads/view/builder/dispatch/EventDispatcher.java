/*
 * Owns a lazily built chain of five request handlers shared by every request posted to this
 * instance, and runs each request through it off the calling thread. postRequest binds a new
 * Android Handler and the listener to the request, then passes an AsyncStartTask to ThreadManager.
 * dispatch appends any further object to the same chain.
 */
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
    private volatile HandlerList dispatcher;

    protected HandlerList getDispatcher() {
        // Double-checked locking: the volatile field lets this unlocked check see only a fully
        // built list, because the field is assigned only after all five handlers are added. The
        // lock is the class object, so all instances share it.
        if (dispatcher == null) {
            synchronized (getClass()) {
                if (dispatcher == null) {
                    HandlerList list = new HandlerList(this);
                    // Order is significant: the delivery walk runs these bottom to top,
                    // ResponseHandler first and FailoverRequest last, while the processing walk
                    // runs them top to bottom.
                    list.add(new FailoverRequest());
                    list.add(new CachedFetcher());
                    list.add(new GzipCodec());
                    list.add(new DesCipher());
                    list.add(new ResponseHandler());
                    dispatcher = list;
                }
            }
        }
        return dispatcher;
    }

    public void postRequest(RequestContext request, ResponseListener listener) {
        // The no-argument Android Handler binds to the calling thread's Looper, so postRequest has
        // to be called from a thread that has one, such as the main thread.
        request.setHandler(new Handler());
        request.setListener(listener);
        Thread thread = new Thread(new AsyncStartTask(this, request));
        ThreadManager.getInstance().execute(thread);
    }

    public void dispatch(Object obj) {
        // Appended objects go to the tail, so they deliver before the built-in handlers and
        // process after them.
        getDispatcher().add(obj);
    }
}
