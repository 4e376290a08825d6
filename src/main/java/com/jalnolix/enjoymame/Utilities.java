/*
 * Builds market URIs for one app's details page or for one publisher's list of apps, and asks
 * whichever installed activity handles them to open them. Both public helpers build only the URI
 * string and pass it to viewStore.
 */
package com.jalnolix.enjoymame;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utilities {

    /**
     * Opens the store page of the given package.
     */
    public static void viewAppDetail(Context context, String packageName) {
        viewStore(context, "market://details?id=" + packageName);
    }

    /**
     * Opens the store's list of the given publisher's apps.
     */
    public static void viewAppMore(Context context, String publisher) {
        viewStore(context, "market://search?q=pub:" + publisher);
    }

    private static void viewStore(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK lets callers pass any Context, such as the application, and not only an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
