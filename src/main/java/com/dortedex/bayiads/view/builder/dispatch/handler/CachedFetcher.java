/*
 * Performs the network round trip for a RequestContext. On the deliver side it sends the request
 * and records status, raw response bytes, timing and the header flag on the context. On the
 * process side it does nothing.
 */
package com.dortedex.bayiads.view.builder.dispatch.handler;

import static java.net.HttpURLConnection.HTTP_OK;

import com.dortedex.bayiads.view.builder.network.NetworkRequester;
import com.dortedex.bayiads.view.builder.network.NetworkResult;
import com.dortedex.bayiads.view.builder.text.RandomPicker;

public class CachedFetcher implements ResultDeliverer<RequestContext>, Processor<RequestContext> {
    private final String tag = CachedFetcher.class.getSimpleName();

    @Override
    public void deliver(RequestContext handle) {
        fetch(handle);
    }

    public void fetch(RequestContext data) {
        String url = data.getUrl();
        // A cancelled request skips the network and is marked 200. FailoverRequest only retries
        // when the code isn't 200, so a cancelled request is never retried there.
        if (data.isCancelled()) {
            data.setResponseCode(HTTP_OK);
        } else {
            NetworkRequester requester = new NetworkRequester(data.getContext(), data.getChannel());
            long tsTask1 = System.currentTimeMillis();
            // The response bytes are stored as received. GzipCodec.decodeBody unpacks them when
            // the encoding is 1.
            NetworkResult r = requester.request(RandomPicker.getDefault(), url, data);
            long tsTask2 = System.currentTimeMillis();

            data.setElapsedTime(tsTask2 - tsTask1);
            data.setResponseCode(r.statusCode);
            data.setCompressedBody(r.body);
            // headerFound is an int flag, and only the value 1 marks the result as sync.
            // ResponseHandler reports that flag as ResultInfo.cached.
            data.setSync(r.headerFound == 1);
        }
    }

    @Override
    public void process(RequestContext handle) {
        skipProcess(handle);
    }

    public void skipProcess(RequestContext handle) {
    }
}
