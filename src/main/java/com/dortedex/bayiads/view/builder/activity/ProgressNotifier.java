/*
 * Process-wide singleton that holds a context, a handler and the same message codes that DA's
 * handler understands. notifyProgress sends nothing, so calls to it have no effect.
 */
package com.dortedex.bayiads.view.builder.activity;

import android.content.Context;
import android.os.Handler;

public class ProgressNotifier {

    private final int msgShowProgress = 1031;
    private final int msgUpdateProgress = 1032;
    private final int msgDownloadDone = 1033;
    private final int msgStart = 1030;

    private Context context;
    private Handler handler;

    private static ProgressNotifier instance;

    private boolean started = false;

    private ProgressNotifier(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * synchronized keeps concurrent first calls from creating two instances; the context and
     * handler from the first call are kept, and later arguments are ignored.
     */
    public static synchronized ProgressNotifier getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new ProgressNotifier(context, handler);
        }
        return instance;
    }

    // 空实现，不发送任何消息
    public void notifyProgress(int status, int progress) {
    }

}
