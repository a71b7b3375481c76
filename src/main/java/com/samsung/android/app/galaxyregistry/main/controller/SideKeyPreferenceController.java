/*
 * Binds the side key entry, which is always available. A click on it logs the side-key menu event,
 * and its summary colour is set to the primary colour when it is displayed. The summary reads the
 * "on" text while the side key main switch in Repository is true, and is empty otherwise.
 */
package com.samsung.android.app.galaxyregistry.main.controller;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.compat.SemPlatform;

public class SideKeyPreferenceController extends BasePreferenceController {

    public SideKeyPreferenceController(Context context, String key) {
        super(context, key);
    }

    @Override
    public int getAvailabilityStatus() {
        return AVAILABLE;
    }

    @Override
    public boolean handlePreferenceTreeClick(Preference preference) {
        if (getPreferenceKey().equals(preference.getKey())) {
            EventLogger.insertEventLog(EventLogger.SCREEN_ID_MAIN,
                    EventLogger.EVENT_ID_MENU_SIDE_KEY);
        }
        return super.handlePreferenceTreeClick(preference);
    }

    @Override
    public void displayPreference(PreferenceScreen screen) {
        super.displayPreference(screen);
        Preference preference = screen.findPreference(getPreferenceKey());
        // The colour is set once here, not on each update, so it stays primary whatever the switch
        // state.
        SemPlatform.setSummaryColor(preference, mContext.getColor(R.color.primary_dark_color));
    }

    @Override
    public CharSequence getSummary() {
        // Defaults to false when nothing is stored, which gives an empty summary.
        final boolean isEnabled = Repository.getBoolean(mContext, Constants.SideKey.SIDE_KEY_MAIN_SWITCH, false);
        return isEnabled ? mContext.getString(R.string.sesl_switchbar_on_text) : "";
    }
}
