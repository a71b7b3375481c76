/*
 * Reads the package and shortcut id from the launching intent, asks the FeatureFactory's shortcut
 * manager to start that shortcut, and finishes in every case.
 */
package com.samsung.android.app.galaxyregistry.quickaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;

/**
 * Starts the app shortcut named by the intent's package and shortcut id extras, then finishes.
 */
public class ShortcutTrampoline extends Activity {
    private static final String TAG = "ShortcutTrampoline";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String packageName = intent.getStringExtra(Intent.EXTRA_PACKAGE_NAME);
        String shortcutId = intent.getStringExtra(Intent.EXTRA_SHORTCUT_ID);
        // Without a shortcut id nothing is started or logged; a null package name is still passed
        // on. A false result from startShortcut is only logged.
        if (shortcutId != null && !FeatureFactory.getFactory().getShortcutManager()
                .startShortcut(this, packageName, shortcutId)) {
            Log.i(TAG, "shortcut not found : " + packageName + "/" + shortcutId);
        }
        finish();
    }
}
