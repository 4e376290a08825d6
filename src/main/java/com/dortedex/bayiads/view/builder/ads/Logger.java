/*
 * Thin wrappers over android.util.Log at debug level; logWithTag joins subject and message with a
 * single space.
 */
package com.dortedex.bayiads.view.builder.ads;

import android.util.Log;

/**
 * Debug logging of the library.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Logs message about subject under tag.
     */
    public static void logWithTag(String tag, String subject, String message) {
        Log.d(tag, subject + " " + message);
    }
}
