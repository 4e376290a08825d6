package com.dortedex.bayiads.view.builder.dispatch.handler;

import com.dortedex.bayiads.view.builder.ads.NetworkUtils;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.network.NetworkRequester;
import com.dortedex.bayiads.view.builder.network.NetworkResult;

import java.net.HttpURLConnection;

/**
 * Retry stage: after a failed response, the request is sent again to the base address at
 * StorageKeys.serverIndex.
 */
public class FailoverRequest implements Processor<RequestContext> {
    private final String tag = FailoverRequest.class.getSimpleName();

    /**
     * Wraps to 0 past the last key. For example, with 3 keys index 2 becomes 0.
     */
    private int nextIndex(String[] keys, int idx) {
        idx++;
        if (idx >= keys.length) {
            idx = 0;
        }
        return idx;
    }

    @Override
    public void process(RequestContext data) {
        // Runs only when the response is not 200 and NetworkUtils reports a network type other
        // than 0.
        if (data.getResponseCode() != HttpURLConnection.HTTP_OK && NetworkUtils.getNetworkType(data.getContext()) != 0) {
            String baseUrl;
            NetworkResult r;
            String[] serverUrls = StorageKeys.serverUrls;

            baseUrl = serverUrls[StorageKeys.serverIndex];

            for (int i = 0; i < 1; i++) {
                r = new NetworkRequester(data.getContext(), data.getChannel()).request(baseUrl, data.getUrl(), data);
                data.setResponseCode(r.statusCode);
                data.setResponseString(r.message);
                if (r.statusCode == HttpURLConnection.HTTP_OK) {
                    break;
                }
            }
            // If it still fails, the shared index moves on so the next retry uses the following
            // address.
            if (data.getResponseCode() != HttpURLConnection.HTTP_OK) {
                StorageKeys.serverIndex = nextIndex(serverUrls, StorageKeys.serverIndex);
            }
        }
    }
}
