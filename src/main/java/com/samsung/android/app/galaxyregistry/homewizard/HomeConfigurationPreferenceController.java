package com.samsung.android.app.galaxyregistry.homewizard;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.repository.Repository;

public class HomeConfigurationPreferenceController extends BasePreferenceController {
	public HomeConfigurationPreferenceController(Context context, String preferenceKey) {
		super(context, preferenceKey);
	}

	/**
	 * Returns 5 when "home_configuration_is_enabled" is stored false, otherwise 0. An unset value
	 * counts as enabled.
	 */
	@Override
	public int getAvailabilityStatus() {
		if (!Repository.getBoolean(mContext, "home_configuration_is_enabled", true)) {
			return 5;
		} else {
			return 0;
		}
	}

	/**
	 * Reads the stored flag again on each refresh, so the enabled state follows the main switch.
	 */
	@Override
	public void updateState(Preference preference) {
		super.updateState(preference);
		preference.setEnabled(getAvailabilityStatus() != 5);
	}

	@Override
	public boolean handlePreferenceTreeClick(Preference preference) {
		if (this.getPreferenceKey().equals(preference.getKey())) {
			EventLogger.insertEventLog("1100", "1101");
		}
		return super.handlePreferenceTreeClick(preference);
	}
}
