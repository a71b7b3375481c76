/*
 * Binds the home wizard entry. While Utils reports DeX mode on, the entry stays listed but is
 * greyed out with a DeX-specific summary. It logs the home-wizard menu event when clicked.
 */
package com.samsung.android.app.galaxyregistry.main.controller;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.util.Utils;

public class HomeWizardPreferenceController extends BasePreferenceController {
    public HomeWizardPreferenceController(Context context, String key) {
        super(context, key);
    }

    @Override
    public int getAvailabilityStatus() {
        // 5 marks the entry as unavailable while DeX mode is on
        return Utils.isDeXModeEnabled(mContext) ? DISABLED_DEPENDENT_SETTING : AVAILABLE;
    }

    @Override
    public CharSequence getSummary() {
        // Outside DeX the base class summary is used unchanged.
        return Utils.isDeXModeEnabled(mContext)
                ? mContext.getString(R.string.home_wizard_not_supported_on_samsung_dex)
                : super.getSummary();
    }

    @Override
    public void updateState(Preference preference) {
        super.updateState(preference);
        // The summary is refreshed before the enabled state is set; each step checks DeX mode
        // again.
        refreshSummary(preference);
        // Example: with DeX on, the status is DISABLED_DEPENDENT_SETTING, so setEnabled(false);
        // with DeX off it is AVAILABLE, so setEnabled(true).
        preference.setEnabled(getAvailabilityStatus() != DISABLED_DEPENDENT_SETTING);
    }

    @Override
    public boolean handlePreferenceTreeClick(Preference preference) {
        if (getPreferenceKey().equals(preference.getKey())) {
            EventLogger.insertEventLog(EventLogger.SCREEN_ID_MAIN,
                    EventLogger.EVENT_ID_MENU_HOME_WIZARD);
        }
        return super.handlePreferenceTreeClick(preference);
    }
}
