/*
 * Wraps a string in a SpannableStringBuilder and applies one span, either to the whole text or to
 * a suffix.
 */
package com.dortedex.bayiads.view.builder.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Builds styled texts.
 */
public class SpanUtils {

    /**
     * The whole text in the given typeface style (android.graphics.Typeface: 0 normal, 1 bold,
     * 2 italic).
     */
    public static SpannableStringBuilder createBuilder(String text, int style) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Exclusive-exclusive, so text inserted later at either edge does not take the style.
        builder.setSpan(new StyleSpan(style), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * The text with its last occurrence of suffix in the given colour.
     */
    public static SpannableStringBuilder createSuffixColored(String text, int color, String suffix) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // A null or empty suffix leaves the text without any span.
        if (suffix != null && suffix.length() > 0) {
            // "Size: 5 MB" with suffix "MB" gives start 8 and a span from 8 to 10.
            int start = text.lastIndexOf(suffix);
            if (start >= 0) {
                builder.setSpan(new ForegroundColorSpan(color), start, start + suffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
