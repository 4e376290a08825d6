/*
 * Fetches an ad's file on a new thread per request, streaming it into a temporary file and
 * renaming that into place once it is complete. download drops duplicate requests through the
 * shared running set and returns at once when the file is already on disk; otherwise it hands the
 * work to fetch. Both paths end in onFinished, which frees the ad id, broadcasts the result,
 * replaces the progress notification with a done one or cancels it, and calls the listener on the
 * main thread. The single instance keeps the application context and a main-looper handler for
 * that last step.
 */
package com.dortedex.bayiads.view.builder.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortedex.bayiads.view.builder.keys.StorageKeys;
import com.dortedex.bayiads.view.builder.model.IntentData;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.text.AdStrings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads an ad's APK from the base address plus the ad's url path, on a thread of its own.
 * Progress and the end are broadcast on StorageKeys.downloadProgressAction and shown in
 * notification 353453 + ad id; a finished file's notification offers it for install.
 */
public class AdDownloadManager {

    /**
     * Created lazily by getInstance and never replaced, so the context passed on later calls is
     * ignored.
     */
    private static AdDownloadManager instance;

    private Context context;
    private Handler handler;
    /**
     * Ids of the ads being downloaded, so a second request for the same ad is dropped.
     */
    private final Set<Integer> running = new HashSet<Integer>();

    private AdDownloadManager(Context context) {
        // The application context is kept so the singleton does not hold an activity alive.
        this.context = context.getApplicationContext();
        // Bound to the main looper so listener callbacks that start on the download thread run on
        // the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that two threads making the first call at once do not build two managers
     * with separate running sets.
     */
    public static synchronized AdDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdDownloadManager(context);
        }
        return instance;
    }

    /**
     * The file is kept at the path DA checks: PathManager's download path for baseUrl plus the
     * ad's url. When it is already there, the end is reported at once.
     */
    public void download(final int adType, final String baseUrl, final AdInfo adInfo, final AdListener listener) {
        // A missing ad or an empty url returns with no broadcast and no listener call, and the id
        // is not marked as running.
        if (adInfo == null || TextUtils.isEmpty(adInfo.getUrl())) {
            return;
        }
        // add returns false when the id is already present, so a second request for an ad still in
        // progress returns quietly; the id is removed only in onFinished.
        synchronized (running) {
            if (!running.add(adInfo.getAdId())) {
                return;
            }
        }
        // The full URL is the key, so the same baseUrl and url always map to the same file path.
        final String filePath = PathManager.getInstance().getDownloadPath(context, StorageKeys.downloadDir,
                baseUrl + adInfo.getUrl());
        // An existing file counts as a success and onFinished runs on the calling thread; the
        // listener is still reached through the main handler.
        if (new File(filePath).exists()) {
            onFinished(adType, adInfo, filePath, true, listener);
            return;
        }
        // A plain thread per download; fetch blocks until the stream ends or fails.
        new Thread() {
            public void run() {
                boolean succeeded = fetch(baseUrl + adInfo.getUrl(), filePath, adInfo);
                onFinished(adType, adInfo, filePath, succeeded, listener);
            }
        }.start();
    }

    /**
     * Writes to a temporary file first, so filePath exists only once the whole file has arrived.
     * Progress is sent each time the percentage grows.
     */
    private boolean fetch(String url, String filePath, AdInfo adInfo) {
        // The temporary name is filePath with .tmp appended, so a partial file never matches the
        // exists check in download.
        File tempFile = new File(filePath + ".tmp");
        HttpURLConnection httpConn = null;
        InputStream is = null;
        FileOutputStream os = null;
        boolean succeeded = false;
        try {
            // A 0% broadcast under the show-progress key goes out before the connection is opened,
            // so receivers can show a bar at once.
            sendProgress(adInfo, StorageKeys.keyShowProgress, 0);
            NotificationHelper.showProgress(context, 353453 + adInfo.getAdId(), adInfo.getAppName(), 0);
            httpConn = (HttpURLConnection) new URL(url).openConnection();
            httpConn.setConnectTimeout(10000);
            httpConn.setReadTimeout(10000);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            // Any status other than 200 is turned into an IOException and counted as a failure.
            if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("download failed: " + httpConn.getResponseCode() + " " + url);
            }
            // getContentLength is -1 when the length is unknown; then no percentage is computed,
            // and only the 0% and final broadcasts go out.
            long total = httpConn.getContentLength();
            is = httpConn.getInputStream();
            os = new FileOutputStream(tempFile);
            byte[] buff = new byte[4096];
            long done = 0;
            int lastProgress = 0;
            int len;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
                done += len;
                if (total > 0) {
                    // done is a long, so done * 100 does not overflow for large files; for
                    // example, 1,500,000 of 3,000,000 bytes gives 50. Only a rise in whole percent
                    // is sent, so there are at most about 100 broadcasts and notification updates.
                    int progress = (int) (done * 100 / total);
                    if (progress > lastProgress) {
                        lastProgress = progress;
                        sendProgress(adInfo, StorageKeys.keyDownloading, progress);
                        NotificationHelper.showProgress(context, 353453 + adInfo.getAdId(), adInfo.getAppName(), progress);
                    }
                }
            }
            // The stream is closed and nulled before the rename, so the file is complete on disk
            // when it moves and the finally block does not close it again.
            os.flush();
            os.close();
            os = null;
            // renameTo returns false when it cannot move the file, and that counts as a failure
            // just as an IOException does.
            succeeded = tempFile.renameTo(new File(filePath));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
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
        // On any failure the partial temporary file is removed, so the next request starts from
        // scratch.
        if (!succeeded) {
            tempFile.delete();
        }
        return succeeded;
    }

    /**
     * The state key is sent as a true boolean extra, so receivers tell showing from downloading by
     * which key is present.
     */
    private void sendProgress(AdInfo adInfo, String stateKey, int progress) {
        Intent intent = new Intent(StorageKeys.downloadProgressAction);
        intent.putExtra(StorageKeys.keyAdId, adInfo.getAdId().intValue());
        intent.putExtra(stateKey, true);
        intent.putExtra(StorageKeys.keyProgress, progress);
        context.sendBroadcast(intent);
    }

    /**
     * Broadcasts the end. A finished file gets a notification whose tap has PA offer the install,
     * a failed download loses its notification. The listener is told on the main thread.
     */
    private void onFinished(int adType, final AdInfo adInfo, final String filePath, final boolean succeeded,
                            final AdListener listener) {
        // Freed first, so a request made after this point can start a new download of the same ad.
        synchronized (running) {
            running.remove(adInfo.getAdId());
        }
        int notificationId = 353453 + adInfo.getAdId();
        Intent intent = new Intent(StorageKeys.downloadProgressAction);
        intent.putExtra(StorageKeys.keyAdId, adInfo.getAdId().intValue());
        intent.putExtra(StorageKeys.keyFinished, true);
        intent.putExtra(StorageKeys.keySucceeded, succeeded);
        // The reported progress is 100 on success and 0 on failure, whatever percentage was last
        // sent.
        intent.putExtra(StorageKeys.keyProgress, succeeded ? 100 : 0);
        // The receiver adds StorageKeys.fileSuffix to the path, so it is sent without it.
        String pathWithoutSuffix = filePath;
        // Only a path that ends with the suffix is trimmed; any other path is sent as it is.
        if (filePath.endsWith(StorageKeys.fileSuffix)) {
            pathWithoutSuffix = filePath.substring(0, filePath.length() - StorageKeys.fileSuffix.length());
        }
        intent.putExtra(StorageKeys.keyFilePath, pathWithoutSuffix);
        intent.putExtra(StorageKeys.keyFileName, adInfo.getPackageName());
        context.sendBroadcast(intent);
        if (succeeded) {
            IntentData intentData = PackageUtils.buildIntentData(adType, adInfo);
            // The type is set after buildIntentData, replacing the action that buildIntentData
            // chose from the ad, and the app dir points at the downloaded file.
            intentData.setType(AdDispatcher.ACTION_OPEN_URL);
            intentData.setAppDir(filePath);
            NotificationHelper.showNotification(context, notificationId, android.R.drawable.stat_sys_download_done,
                    adInfo.getAppName(), AdStrings.downloadSuccessToast,
                    PackageUtils.createActivityIntent(context, intentData));
        } else {
            // Cancelling the shared id removes the ongoing progress bar that fetch left.
            NotificationHelper.cancelNotification(context, notificationId);
        }
        if (listener != null) {
            // Posted rather than called directly, so the listener always runs on the main thread,
            // even when onFinished ran on the download thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFinished(context, adInfo, filePath, succeeded);
                }
            });
        }
    }
}
