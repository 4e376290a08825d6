/*
 * Toggles DA's intro text between five lines ending in an ellipsis and up to 50 lines with no
 * ellipsis, and sets the label of moreView to match.
 */
package com.dortedex.bayiads.view.builder.activity;

import android.text.TextUtils;
import android.view.View;

import com.dortedex.bayiads.view.builder.text.AdStrings;

class ExpandToggleListener implements View.OnClickListener {

    boolean expanded;
    final DA activity;
    ExpandToggleListener(DA activity) {
        this.activity = activity;
        // True here means the text is currently collapsed, so the first click expands it.
        expanded = true;
    }

    @Override
    public void onClick(View v) {

        if (expanded) {
            expanded = false;
            activity.introView.setEllipsize(null);
            activity.introView.setMaxLines(50);
            activity.moreView.setText(AdStrings.expandedLabel);
        } else {
            expanded = true;
            activity.introView.setEllipsize(TextUtils.TruncateAt.END);
            activity.introView.setMaxLines(5);
            activity.moreView.setText(AdStrings.collapsedLabel);
        }
    }
}
