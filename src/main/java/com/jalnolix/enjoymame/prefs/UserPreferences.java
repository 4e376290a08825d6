/*
 * Builds the settings screen wholly from the userpreferences XML resource; PreferenceActivity
 * saves each entry to the default shared preferences when it changes.
 */
package com.jalnolix.enjoymame.prefs;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.jalnolix.enjoymame.fight.R;

/**
 * The settings screen; its ROM folder entry writes PREF_ROMsDIR, which GameListActivity reads.
 */
public class UserPreferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.userpreferences);
    }
}
