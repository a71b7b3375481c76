/*
 * Controls a toggle preference that decides whether the home wizard hides the account's email
 * address. The toggle reads and writes a boolean policy flag that defaults to false. Availability
 * depends on a device feature flag, the home wizard main switch and a signed-in Samsung account. A
 * real change is logged with 1 or 0, and on large-screen devices it force-stops the settings
 * package.
 */
package com.samsung.android.app.galaxyregistry.homewizard.account;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.Rune;
import com.samsung.android.app.galaxyregistry.core.TogglePreferenceController;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.util.Utils;

public class AccountHideAddressTogglePreferenceController extends TogglePreferenceController {

    private final String PREFS_KEY = "home_wizard_account_hide_address";

    public AccountHideAddressTogglePreferenceController(final Context context, final String key) {
        super(context, key);
    }

    @Override
    public int getAvailabilityStatus() {
        // Without the feature the result is UNSUPPORTED_ON_DEVICE, which updateState treats as
        // enabled, since it disables only DISABLED_DEPENDENT_SETTING.
        if (!Rune.FEATURE_ACCOUNT_HIDE_ADDRESS) return UNSUPPORTED_ON_DEVICE;
        if (!Repository.getBoolean(mContext, Constants.Policy.HOME_WIZARD_MAIN_SWITCH, true)) return DISABLED_DEPENDENT_SETTING;
        if (!Utils.isSamsungAccountLogged(mContext)) return DISABLED_DEPENDENT_SETTING;
        return AVAILABLE;
    }

    @Override
    public void updateState(Preference preference) {
        super.updateState(preference);
        preference.setEnabled(getAvailabilityStatus() != DISABLED_DEPENDENT_SETTING);
    }

    @Override
    public boolean isChecked() {
        return Repository.getBoolean(mContext, Constants.Policy.HOME_WIZARD_ACCOUNT_HIDE_EMAIL, false);
    }

    @Override
    public boolean setChecked(boolean value) {
        // Writing, logging and the force-stop happen only when the value actually changes. The
        // method returns true in every case.
        if (value != isChecked()) {
            Repository.putBoolean(mContext, Constants.Policy.HOME_WIZARD_ACCOUNT_HIDE_EMAIL, value);
            EventLogger.insertEventLog(EventLogger.SCREEN_ID_HOME_WIZARD_MAIN,
                    EventLogger.EVENT_ID_MENU_HIDE_EMAIL_ADDRESS, null, value ? 1 : 0);
            if (Utils.isLargeScreenDevice()) Utils.forceStopSettingsPackage(mContext);
        }
        return true;
    }
}
