package com.dortedex.bayiads.view.builder.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.dortedex.bayiads.view.builder.model.ad.node.SettingNode;
import com.dortedex.bayiads.view.builder.text.AdStrings;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SettingCache {


    private final String tag = SettingCache.class.getSimpleName();
    private final Gson gson = new Gson();
    //内存缓存
    protected Map<String, Object> memoryCache;
    private CacheStore store;
    private boolean useMemoryCache = true;
    private static Map<String, SettingCache> instances;

    private SettingCache(Context context, String taskId, boolean useMemoryCache) {
        this.memoryCache = new ConcurrentHashMap<>();
        this.store = CacheStore.getInstance(context, taskId);
        this.useMemoryCache = false;//设为false
    }

    /***
     * Get instance of SettingCache with specified taskId
     *
     * @param context
     * @param taskId
     * @return instance
     */
    public static SettingCache getInstance(Context context, String taskId, boolean useMemoryCache) {
        if (instances == null) {
            synchronized (SettingCache.class) {//够锁定当前类，即java.lang.Class对象实例，在运行时环境中该Class类型的对象只有唯一一个；
                if (instances == null) {
                    instances = new ConcurrentHashMap<String, SettingCache>();
                }
            }
        }
        // One instance is kept per taskId; later calls return it and their context and
        // useMemoryCache arguments have no effect.
        SettingCache instance = instances.get(taskId);
        if (instance == null) {
            synchronized (SettingCache.class) {
                instance = instances.get(taskId);
                if (instance == null) {
                    instance = new SettingCache(context, taskId, useMemoryCache);
                    instances.put(taskId, instance);//存储实例
                }
            }
        }
        return instance;
    }

    public SettingNode getSettingNode() {
        // The TypeToken subclass carries the SettingNode type into Gson at runtime.
        Type type = new SettingNodeTypeToken(this).getType();
        // Unlike read, parse errors from load are not caught here.
        return this.load(AdStrings.settingNodeKey, type);
    }

    /***
     * Load cached object
     *
     * @param type the type of cached object.
     * @param key  the key of cached object
     * @return cached object or null if not cached
     */
    public <V> V read(String key, Type type) {
        V value = null;
        try {
            // Any failure, such as malformed JSON in the store, is swallowed and the result is
            // null.
            value = load(key, type);
        } catch (Exception e) {
            // do nothing here
        }
        return value;
    }

    /***
     * Save object to cache
     *
     * @param value value of cached object
     */
    public void saveSettingNode(SettingNode value) {
        // An expiry of 0 stores the node without expiry.
        storeValue(AdStrings.settingNodeKey, value, 0);
    }

    /***
     * Put object to cache.
     *
     * @param key   key of the object
     * @param value value of the object
     */
    public void put(String key, Object value) {
        // -1 is not positive, so the value is stored without expiry.
        putWithExpiry(key, value, -1);
    }

    /***
     * Put object to cache and then specify how long the object should be kept
     *
     * @param key            key of the object
     * @param value          value of the object
     * @param expirySeconds  expiry time of the object
     */
    public void putWithExpiry(String key, Object value, int expirySeconds) {
        storeValue(key, value, expirySeconds);
    }


    protected <V> V load(String key, Type type) {
        V value = null;
        synchronized (key) {
            // A memory hit counts only while the store still holds the key, so an entry gone from
            // the store is not served from memory.
            if (useMemoryCache && store.contains(key)) {
                // in memory, load directly
                value = (V) this.memoryCache.get(key);
                // A missing memory entry falls through to reading the store.
                if (value != null) {
                    return value;
                }
            }

            String content = store.getAsString(key);
            // A null or empty string in the store gives a null result without calling Gson.
            if (content != null && !"".equals(content)) {
                value = gson.fromJson(content, type);
                // An object already held in memory is kept, not replaced by the newly parsed one.
                if (useMemoryCache && this.memoryCache.get(key) == null) {
                    // keep in memory for later reads
                    this.memoryCache.put(key, value);
                }
            }
            return value;
        }
    }


    public void saveDurable(String key, Object value, int expirySeconds) {
        storeDurable(key, value, expirySeconds);
    }

    protected void storeValue(String key, Object value, int expirySeconds) {
        synchronized (key) {
            String content = gson.toJson(value);
            // Only a positive expiry is passed on; zero or negative stores without expiry.
            if (expirySeconds > 0) {
                store.put(key, content, expirySeconds);
            } else {
                store.put(key, content);
            }
            if (useMemoryCache) {
                // Memory holds the object passed in, not the parsed JSON.
                this.memoryCache.put(key, value);
            }
        }
    }

    protected void storeDurable(String key, Object value, int expirySeconds) {
        synchronized (key) {
            String content = gson.toJson(value);
            // The expiry is passed on as given, even when zero or negative.
            store.putDurable(key, content, expirySeconds);
            if (useMemoryCache) {
                this.memoryCache.put(key, value);
            }
        }
    }


}
