/*
 * Toggles the checked state of the position stored in the clicked view's tag, then calls
 * notifyDataSetChanged so each row redraws its checked or unchecked icon.
 */
package com.dortedex.bayiads.recommend.adapter;

import android.view.View;

class CheckClickListener implements View.OnClickListener {
    final CheckableAdapter adapter;


    CheckClickListener(CheckableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View toggleView) {
        int position = (Integer) toggleView.getTag();
        boolean checked = adapter.checkedStates.get(position);
        if (checked) {
            adapter.setChecked(position, false);
        } else {
            adapter.setChecked(position, true);
        }
        adapter.notifyDataSetChanged();
    }

}
