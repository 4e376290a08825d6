/*
 * Maps a key such as a download URL to a stable file path under the app's storage, and deletes
 * files by path. The singleton holds no state.
 */
package com.dortedex.bayiads.view.builder.ads;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Places downloaded APKs and cached images in a folder of the app's external files dir, or of its
 * internal files dir when no external storage is available.
 */
public class PathManager {

    private static PathManager instance;

    private PathManager() {
    }

    public static synchronized PathManager getInstance() {
        if (instance == null) {
            instance = new PathManager();
        }
        return instance;
    }

    /**
     * The folder dirName is created when missing. The file name is the MD5 of key plus the
     * extension of key's last path part, so the same URL always maps to the same file and an APK
     * keeps its .apk.
     */
    public String getDownloadPath(Context context, String dirName, String key) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String extension = "";
        int dot = key.lastIndexOf('.');
        if (dot > key.lastIndexOf('/')) {
            extension = key.substring(dot);
        }
        return new File(dir, toFileName(key) + extension).getAbsolutePath();
    }

    public boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    private String toFileName(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] bytes = digest.digest(key.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Each byte is masked to 0..255 and written as two lowercase hex digits, which
                // gives a 32-character name.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java requires MD5 support, so this fallback to the string's hash code is not
            // expected to run; the hash can be negative, which gives a leading minus sign.
            return String.valueOf(key.hashCode());
        }
    }
}
