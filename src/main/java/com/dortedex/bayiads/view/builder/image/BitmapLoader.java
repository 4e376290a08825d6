/*
 * Turns an asset file name into a Bitmap or a drawable: loadDrawable calls decodeBitmap and wraps
 * the result with the context's resources, passing null through.
 */
package com.dortedex.bayiads.view.builder.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the library's images from the app's assets by file name.
 */
public class BitmapLoader {

    /**
     * Decodes the named asset. Returns null when the asset is missing or can't be decoded.
     */
    public static Bitmap decodeBitmap(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            // decodeStream returns null rather than throwing when the bytes aren't an image, so
            // null covers both a missing asset and undecodable data.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path, including after the successful return. A failure
            // to close is ignored because the result is already settled.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The named asset as a drawable, or null when it can't be decoded.
     */
    public static Drawable loadDrawable(Context context, String name) {
        Bitmap bitmap = decodeBitmap(context, name);
        if (bitmap == null) {
            return null;
        }
        // Passing the resources lets the drawable use the display density for its intrinsic size.
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
