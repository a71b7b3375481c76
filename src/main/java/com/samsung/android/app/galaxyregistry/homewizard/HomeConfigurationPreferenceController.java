/*
 * Controls the home configuration entry of the home wizard screen. The entry is shown disabled
 * while the wizard's main switch is off, and a tap on it logs an event.
 */
package com.samsung.android.app.galaxyregistry.homewizard;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.repository.Repository;

public class HomeConfigurationPreferenceController extends BasePreferenceController {
	public HomeConfigurationPreferenceController(Context context, String preferenceKey) {
		super(context, preferenceKey);
	}

	@Override
	public int getAvailabilityStatus() {
		// The switch value defaults to true, so the entry counts as available until the switch is
		// stored as off.
		if (!Repository.getBoolean(mContext, Constants.Policy.HOME_WIZARD_MAIN_SWITCH, true)) {
			return DISABLED_DEPENDENT_SETTING;
		} else {
			return AVAILABLE;
		}
	}

	@Override
	public void updateState(Preference preference) {
		super.updateState(preference);
		preference.setEnabled(getAvailabilityStatus() != DISABLED_DEPENDENT_SETTING);
	}

	@Override
	public boolean handlePreferenceTreeClick(Preference preference) {
		// Only clicks on this controller's own key are logged, and the click is still handed to
		// the base class either way.
		if (this.getPreferenceKey().equals(preference.getKey())) {
			EventLogger.insertEventLog(EventLogger.SCREEN_ID_HOME_WIZARD_MAIN,
					EventLogger.EVENT_ID_MENU_CONFIGURATION);
		}
		return super.handlePreferenceTreeClick(preference);
	}
}
