/*
 * Helpers that walk a view tree depth-first, parent before children, to collect views of a class,
 * the first such view, or the first text view whose text starts with a prefix.
 */
package com.dortedex.bayiads.recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds views by class or text in a view tree. */
final class Views {

    private Views() {
    }

    /**
     * Recurses into every ViewGroup child, so the list is in pre-order, and the root itself is
     * included when it matches.
     */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static <T extends View> T first(View root, Class<T> type) {
        List<T> found = all(root, type);
        // Returns null rather than throwing when no view of the type exists.
        return found.isEmpty() ? null : found.get(0);
    }

    static <T extends TextView> T withText(View root, Class<T> type, String text) {
        for (T view : all(root, type)) {
            // Matches by prefix, so "Open" matches a view showing "Open now". The first match in
            // tree order wins, and null means none matched.
            if (view.getText().toString().startsWith(text)) {
                return view;
            }
        }
        return null;
    }
}
