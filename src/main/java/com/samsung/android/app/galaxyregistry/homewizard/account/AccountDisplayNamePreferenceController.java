/*
 * Controls a drop-down preference that chooses whether the home wizard shows the account's
 * nickname or its username. The choice is stored as a single boolean policy flag. That same flag
 * sets the drop-down's selected value and its summary text. Changes are logged, and on
 * large-screen devices the settings package is force-stopped after each change. The preference is
 * disabled while the home wizard main switch is off or no Samsung account is signed in.
 */
package com.samsung.android.app.galaxyregistry.homewizard.account;

import android.content.Context;

import androidx.preference.DropDownPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.util.Utils;
import com.samsung.android.compat.SemPlatform;

public class AccountDisplayNamePreferenceController extends BasePreferenceController implements Preference.OnPreferenceChangeListener {

    /**
     * This fixed key is used both to find the preference on screen and to accept changes, rather
     * than the key passed to the constructor.
     */
    private final String PREFS_KEY = "home_wizard_account_display_name";
    private static final String TAG = AccountDisplayNamePreferenceController.class.getSimpleName();

    private static final String NICK_NAME = "nickname";
    private static final String USER_NAME = "username";

    public AccountDisplayNamePreferenceController(Context context, String preferenceKey) {
        super(context, preferenceKey);
    }

    @Override
    public void displayPreference(PreferenceScreen screen) {
        super.displayPreference(screen);
        final Preference preference = screen.findPreference(PREFS_KEY);
        if (preference instanceof DropDownPreference) {
            // The flag defaults to false, so with nothing stored the drop-down shows the username
            // choice.
            SemPlatform.setSummaryColor(preference, mContext.getColor(R.color.primary_dark_color));
            ((DropDownPreference) preference).setValue(
                    (Repository.getBoolean(mContext, Constants.Policy.HOME_WIZARD_ACCOUNT_DISPLAY_NICKNAME, false)) ? NICK_NAME : USER_NAME
            );
        }
    }

    @Override
    public CharSequence getSummary() {
        return (Repository.getBoolean(mContext, Constants.Policy.HOME_WIZARD_ACCOUNT_DISPLAY_NICKNAME, false)) ?
                mContext.getString(R.string.home_wizard_display_account_title_nickname) :
                mContext.getString(R.string.home_wizard_display_account_title_username);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Changes from any other preference, or with a different key, return false, and the new
        // value is rejected.
        if (preference instanceof DropDownPreference
                && PREFS_KEY.equalsIgnoreCase(preference.getKey())) {

            // The flag becomes true only for "nickname", ignoring case. Any other value, including
            // "username", stores false.
            Repository.putBoolean(mContext, Constants.Policy.HOME_WIZARD_ACCOUNT_DISPLAY_NICKNAME, NICK_NAME.equalsIgnoreCase((String) newValue));
            EventLogger.insertEventLog(EventLogger.SCREEN_ID_HOME_WIZARD_MAIN,
                    EventLogger.EVENT_ID_MENU_ACCOUNT_NAME, (String)newValue, null);
            refreshSummary(preference);
            if (Utils.isLargeScreenDevice()) Utils.forceStopSettingsPackage(mContext);
            return true;
        }
        return false;
    }

    @Override
    public int getAvailabilityStatus() {
        // The main switch defaults to on when it has never been stored.
        if (!Repository.getBoolean(mContext, Constants.Policy.HOME_WIZARD_MAIN_SWITCH, true)) return DISABLED_DEPENDENT_SETTING;
        if (!Utils.isSamsungAccountLogged(mContext)) return DISABLED_DEPENDENT_SETTING;
        return AVAILABLE;
    }

    @Override
    public void updateState(Preference preference) {
        super.updateState(preference);
        // Either availability check failing greys out the preference; any other status leaves it
        // enabled.
        preference.setEnabled(getAvailabilityStatus() != DISABLED_DEPENDENT_SETTING);
    }
}
