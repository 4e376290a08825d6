/*
 * Static helpers for sizing ad views. They convert dp to pixels, shrink a frame to fit the screen,
 * rotate a drawable, and choose a banner's image entry for a screen size. The entry chooser relies
 * on parseSize to read "W*H" strings. No state is shared between calls.
 */
package com.dortedex.bayiads.view.builder.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.dortedex.bayiads.view.builder.model.ScreenSize;

/**
 * Size conversions and image helpers for the ad views.
 */
public class BitmapUtils {

    /**
     * Share of the screen that a fitted frame may take at most, leaving room around it.
     */
    private static final float SCREEN_SHARE = 0.9f;

    /**
     * Converts density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 1.5 gives 15.0 +
        // 0.5, which casts to 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Scales a width and height down, keeping their ratio, until they fit within the screen's
     * share; sizes that already fit stay as they are. The result carries the fitted size.
     */
    public static ScreenSize fitToScreen(Context context, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The smaller axis ratio wins, capped at 1 so nothing is enlarged. A 1200x600 frame on a
        // 1080x1920 screen gives min(972/1200, 1728/600) = 0.81, so the result is 972x486.
        float scale = Math.min(1.0f, Math.min(metrics.widthPixels * SCREEN_SHARE / width,
                metrics.heightPixels * SCREEN_SHARE / height));
        // The cast truncates, so a side can come out a pixel under the exact product.
        return new ScreenSize((int) (width * scale), (int) (height * scale));
    }

    /**
     * Returns a copy of the drawable's image turned clockwise by the given degrees.
     */
    public static Drawable rotate(Drawable drawable, float degrees) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawing into a bitmap of the intrinsic size lets any drawable type be rotated. setBounds
        // changes the passed drawable's bounds, and they stay that way after the call.
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap with a matrix sizes the result to the turned bounds, so 100x40 turned 90
        // degrees comes back 40x100; the true flag filters the pixels.
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(rotated);
    }

    /**
     * Picks from a banner's image list the entry made for the screen closest to the given one.
     * The list holds entries "W*H|paths" separated by ";", where paths are one or more image paths
     * separated by ","; an entry without "W*H|" serves any screen. The screen comes as "W*H".
     * Entries are compared by width against the screen's shorter side, which is the width a banner
     * is drawn at; an exact size match wins. Returns { size, paths } of the chosen entry.
     */
    public static String[] pickImageUrls(String screen, String images) {
        int[] screenSize = parseSize(screen);
        // The shorter side is compared, so "1920*1080" and "1080*1920" match the same entries. A
        // screen string that doesn't parse gives -1.
        int screenWidth = screenSize == null ? -1 : Math.min(screenSize[0], screenSize[1]);
        String[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        String[] entries = images.split(";");
        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i].trim();
            int separator = entry.indexOf('|');
            // With no '|', separator is -1, so size is empty and substring(0) keeps the whole
            // entry as its paths.
            String size = separator < 0 ? "" : entry.substring(0, separator).trim();
            String paths = entry.substring(separator + 1).trim();
            // Entries without paths are skipped, including empty pieces left by a trailing or
            // doubled ';'.
            if (paths.length() == 0) {
                continue;
            }
            // An exact string match returns at once, before later entries are looked at.
            if (size.equals(screen)) {
                return new String[]{size, paths};
            }
            int[] entrySize = parseSize(size);
            // An unsized entry, or any entry when the screen didn't parse, gets MAX_VALUE - 1.
            // That is below the starting bestDiff, so such an entry is kept only until a sized one
            // beats it.
            int diff = entrySize == null || screenWidth < 0
                    ? Integer.MAX_VALUE - 1 : Math.abs(entrySize[0] - screenWidth);
            // The strict less-than means ties keep the earlier entry. For screen "1080*1920",
            // entries "720*1280|a" and "1440*2560|b" both differ by 360, so "a" is kept.
            if (best == null || diff < bestDiff) {
                best = new String[]{size, paths};
                bestDiff = diff;
            }
        }
        // Null when no entry had any paths.
        return best;
    }

    /**
     * Reads "W*H" into { W, H }; null when it isn't in that form.
     */
    private static int[] parseSize(String size) {
        // split drops trailing empty strings, so "720*" and "" each give one part and return null.
        String[] parts = size.split("\\*");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
