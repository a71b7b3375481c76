/*
 * Binds the search wizard entry, which is always available. A click on it logs the search-options
 * menu event on the main screen, and the base class then handles the click.
 */
package com.samsung.android.app.galaxyregistry.main.controller;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;

public class SearchWizardPreferenceController extends BasePreferenceController {

    public SearchWizardPreferenceController(Context context, String key) {
        super(context, key);
    }

    @Override
    public boolean handlePreferenceTreeClick(Preference preference) {
        // The key check skips logging for any other preference passed in.
        if (getPreferenceKey().equals(preference.getKey())) {
            EventLogger.insertEventLog(EventLogger.SCREEN_ID_MAIN,
                    EventLogger.EVENT_ID_MENU_SEARCH_OPTIONS);
        }
        return super.handlePreferenceTreeClick(preference);
    }

    @Override
    public int getAvailabilityStatus() {
        return AVAILABLE;
    }
}
