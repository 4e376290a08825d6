/*
 * Shows the help text resource as the activity's whole content, in a plain TextView built in code
 * instead of a layout file.
 */
package com.jalnolix.enjoymame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jalnolix.enjoymame.fight.R;

public class HelpActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView help = new TextView(this);
        help.setText(R.string.help_text);
        setContentView(help);
    }
}
