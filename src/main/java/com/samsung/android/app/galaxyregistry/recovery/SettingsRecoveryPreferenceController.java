package com.samsung.android.app.galaxyregistry.recovery;

import android.content.Context;

import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;

/**
 * Main menu row that opens the Settings app's own recovery screen through the row's intent.
 */
public class SettingsRecoveryPreferenceController extends BasePreferenceController {

    public SettingsRecoveryPreferenceController(Context context, String key) {
        super(context, key);
    }

    @Override
    public int getAvailabilityStatus() {
        return AVAILABLE;
    }
}
