/*
 * Base activity whose only added behaviour is dropping the window title in onCreate. DA extends it
 * and builds its own title bar in code.
 */
package com.dortedex.bayiads.view.builder.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class BA extends Activity {
    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView, so subclasses call super.onCreate before setting
        // their layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

}
