/*
 * Holds the library's shared fixed strings plus the mutable server list and index. A request is
 * built from serverUrls[serverIndex], a request key and the ad type, with headers named here.
 * Cached data sits under the store keys, and the download progress broadcast carries the listed
 * extras. serverUrls is read once when the class loads, so the system property must be set before
 * first use.
 */
package com.dortedex.bayiads.view.builder.keys;

/**
 * Keys of the library: the ad server's base addresses and request keys, the HTTP header names,
 * the store keys, broadcast actions and intent extras, and the DES key of the request and reply
 * bodies.
 */
public class StorageKeys {

    /**
     * The ad server's base addresses, from the system property bayiads.servers (comma-separated),
     * each ending in "/". A request goes to the one at serverIndex; a failed request moves
     * serverIndex on.
     */
    public static String[] serverUrls = System.getProperty("bayiads.servers", "http://127.0.0.1:8765/").split("\\s*,\\s*");
    /**
     * Starts at the first address. The split trims spaces around commas, so "a/, b/" gives two
     * clean addresses.
     */
    public static int serverIndex = 0;

    // Request keys: base address + key + ad type.
    /** The ad-list request. */
    public static final String adListRequestKey = "ad/list?type=";
    /** The banner's ad-list request, the same path as adListRequestKey. */
    public static final String BANNER_KEY = adListRequestKey;
    /** The action report: a root node whose action node holds the actions. */
    public static final String actionReportKey = "ad/action?type=";

    // HTTP headers: tokenHeader carries tokenKey, versionKey carries sdkVersion, appKeyHeader
    // carries the app key, and gzipHeader is "1" on a gzipped request body.
    public static final String tokenHeader = "X-Ad-Token";
    public static final String tokenKey = "ad-sdk";
    public static final String versionKey = "X-Ad-Version";
    /**
     * Sent unchanged in the versionKey header, so changing it changes what every request reports.
     */
    public static final String sdkVersion = "1.0";
    public static final String appKeyHeader = "X-Ad-App-Key";
    public static final String gzipHeader = "X-Ad-Gzip";

    /** DES key of request and reply bodies (8 ASCII characters). */
    public static final String desKey = "k7Qm2Zp9";

    // Store keys.
    public static final String adListKey = "ad_list_";
    public static final String userInfoKey = "user_info_";
    public static final String delayedActionsKey = "delayed_actions";

    // Directories under the library's storage: downloaded images and downloaded apps.
    public static final String imageDir = "images";
    public static final String downloadDir = "downloads";
    public static final String fileSuffix = ".apk";

    // Broadcast actions.
    public static final String closeAction = "ad.cover.action.CLOSE";
    public static final String downloadProgressAction = "ad.download.action.PROGRESS";

    // Extras of the download progress broadcast.
    public static final String keyAdId = "ad_id";
    /**
     * These names must match between the sender and the receivers of downloadProgressAction, since
     * extras are looked up by string.
     */
    public static final String keyShowProgress = "show_progress";
    public static final String keyDownloading = "downloading";
    public static final String keyProgress = "progress";
    public static final String keyFinished = "finished";
    public static final String keySucceeded = "succeeded";
    public static final String keyFilePath = "file_path";
    public static final String keyFileName = "file_name";

    /** Extra of the cover activity: 1 framed cover, 2 full-screen cover. */
    public static final String coverModeKey = "cover_mode";

    /** Prefix a page address is given when it has none. */
    public static final String httpPrefix = "http://";
    /** Name of the JavaScript interface of the ad page. */
    public static final String jsInterfaceName = "adBridge";
}
