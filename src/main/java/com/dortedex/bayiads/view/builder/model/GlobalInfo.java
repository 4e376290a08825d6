/*
 * Plain holder of three mutable collections, each created empty with the object and exposed as a
 * public field for direct use. addRequestCache only appends, so duplicates are kept and order is
 * insertion order. Nothing here synchronizes access.
 */
package com.dortedex.bayiads.view.builder.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State shared by every ad type: the installed apps (one map per package, the package name under
 * AdStrings.packageNameKey), the apps an ad opened or downloaded (by package name), and the
 * requests that failed and are sent again later.
 */
public class GlobalInfo {
    public List<Map<String, String>> installApp = new ArrayList<>();
    public Map<String, AppInfo> downloadAppInfo = new HashMap<>();
    public List<RequestCache> requestCaches = new ArrayList<>();

    public void addRequestCache(RequestCache cache) {
        requestCaches.add(cache);
    }
}
