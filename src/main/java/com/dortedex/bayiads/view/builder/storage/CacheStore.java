/*
 * Keeps one instance per task id in a static map and one SharedPreferences file per task. Each
 * value is a string, and its deadline, if any, sits under a second key. Reads check the deadline
 * and delete stale pairs, and every write commits at once. All methods synchronize on the
 * instance, so a read and the removal it triggers happen together.
 */
package com.dortedex.bayiads.view.builder.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortedex.bayiads.view.builder.ads.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * String store of one task, kept in the task's own SharedPreferences file. An entry may carry a
 * deadline; once it has passed the entry reads as absent and is dropped.
 */
public class CacheStore {
    /**
     * The deadline of an entry, in milliseconds, is kept under its key plus this suffix.
     */
    private static final String EXPIRY_SUFFIX = "#expires";
    /**
     * Filled by getInstance under the class lock; entries are never removed, so a store lives as
     * long as the process.
     */
    private static final Map<String, CacheStore> instances = new HashMap<String, CacheStore>();

    private final SharedPreferences prefs;

    private CacheStore(Context context, String taskId) {
        this.prefs = context.getSharedPreferences(taskId, Context.MODE_PRIVATE);
    }

    /**
     * One store per task id; the context of the first call is used.
     */
    public static synchronized CacheStore getInstance(Context context, String taskId) {
        CacheStore store = instances.get(taskId);
        if (store == null) {
            store = new CacheStore(context, taskId);
            instances.put(taskId, store);
        }
        return store;
    }

    public synchronized boolean contains(String key) {
        // Also removes an expired entry as a side effect.
        return getAsString(key) != null;
    }

    /**
     * Null when the key is absent or its deadline has passed.
     */
    public synchronized String getAsString(String key) {
        if (!prefs.contains(key)) {
            return null;
        }
        // 0 when no deadline was stored, and the next check treats 0 as no deadline.
        long deadline = prefs.getLong(key + EXPIRY_SUFFIX, 0);
        if (deadline > 0 && TimeUtils.currentTimeMillis() >= deadline) {
            prefs.edit().remove(key).remove(key + EXPIRY_SUFFIX).commit();
            return null;
        }
        return prefs.getString(key, null);
    }

    /**
     * Stores the value without a deadline.
     */
    public synchronized void put(String key, String value) {
        // Removing the old deadline keeps an earlier timed put from expiring this value.
        prefs.edit().putString(key, value).remove(key + EXPIRY_SUFFIX).commit();
    }

    /**
     * Stores the value for expirySeconds; zero or less stores it without a deadline.
     */
    public synchronized void put(String key, String value, int expirySeconds) {
        if (expirySeconds <= 0) {
            put(key, value);
            return;
        }
        // The long factor keeps large values from overflowing int; with now at 1,000,000 ms and 60
        // seconds, the deadline is 1,060,000 ms.
        long deadline = TimeUtils.currentTimeMillis() + expirySeconds * 1000L;
        prefs.edit().putString(key, value).putLong(key + EXPIRY_SUFFIX, deadline).commit();
    }

    /**
     * Rewrites the value of a live entry and keeps its deadline, so an updated list stays fresh
     * only as long as the list it replaces. A missing or expired entry is stored with
     * expirySeconds as put does.
     */
    public synchronized void putDurable(String key, String value, int expirySeconds) {
        if (getAsString(key) != null) {
            // Only the string is rewritten; the deadline key stays as it was.
            prefs.edit().putString(key, value).commit();
        } else {
            put(key, value, expirySeconds);
        }
    }
}
