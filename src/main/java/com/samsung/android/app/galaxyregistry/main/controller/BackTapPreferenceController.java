/*
 * Binds the back tap entry on the main screen. The entry is hidden when BackTapManager reports the
 * feature unsupported, a main-screen event is logged when it is tapped, and its summary shows the
 * "on" text while the back tap main switch stored in Repository is true. The summary colour is set
 * once, when the preference is displayed.
 */
package com.samsung.android.app.galaxyregistry.main.controller;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.feature.sensor.BackTapManager;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.compat.SemPlatform;

public class BackTapPreferenceController extends BasePreferenceController {
    public BackTapPreferenceController(Context context, String key) {
        super(context, key);
    }

    @Override
    public int getAvailabilityStatus() {
        // FeatureFactory's BackTapManager is queried on each call, and any status other than
        // UNSUPPORTED makes the entry available.
        int availabilityStatus = FeatureFactory.getFactory().getBackTapManager().getAvailabilityStatus();
        // 1 means the feature is disabled, so the entry is unsupported (3)
        if (availabilityStatus == BackTapManager.UNSUPPORTED) {
            return UNSUPPORTED_ON_DEVICE;
        } else {
            return AVAILABLE;
        }
    }

    @Override
    public boolean handlePreferenceTreeClick(Preference preference) {
        // Only clicks on this controller's own key are logged; the base class still decides the
        // return value for every click.
        if (getPreferenceKey().equals(preference.getKey())) {
            EventLogger.insertEventLog(EventLogger.SCREEN_ID_MAIN,
                    EventLogger.EVENT_ID_MENU_BACK_TAP);
        }
        return super.handlePreferenceTreeClick(preference);
    }

    @Override
    public void displayPreference(PreferenceScreen screen) {
        super.displayPreference(screen);
        Preference preference = screen.findPreference(getPreferenceKey());
        // The colour is applied after the base displayPreference, on the preference found by this
        // controller's key.
        SemPlatform.setSummaryColor(preference, mContext.getColor(R.color.primary_dark_color));
    }

    @Override
    public CharSequence getSummary() {
        // Reads false when the switch was never stored, and the summary is then an empty string
        // rather than null.
        final boolean isEnabled = Repository.getBoolean(mContext, Constants.BackTap.BACK_TAP_MAIN_SWITCH, false);
        return isEnabled ? mContext.getString(R.string.sesl_switchbar_on_text) : "";
    }
}
