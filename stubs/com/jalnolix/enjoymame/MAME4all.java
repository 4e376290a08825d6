/*
 * Stand-in for the MAME4all emulator screen and its native core, which are not rebuilt here. It
 * only shows which game it was asked to run (the "pkgname" extra).
 */
package com.jalnolix.enjoymame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MAME4all extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("MAME4all stand-in: " + getIntent().getStringExtra("pkgname"));
        setContentView(game);
    }
}
