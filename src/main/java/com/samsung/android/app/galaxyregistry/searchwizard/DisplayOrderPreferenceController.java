/*
 * Drives the search wizard's display-order drop-down, which stores one of two constants,
 * MENU_ORDER or BEST_MATCH, in Repository. displayPreference sets the drop-down to the stored
 * value, falling back to MENU_ORDER. onPreferenceChange reduces the picked value to one of the two
 * constants, stores it, logs the raw pick and refreshes the summary. getSummary turns the stored
 * value back into a label.
 */
package com.samsung.android.app.galaxyregistry.searchwizard;

import android.content.Context;

import androidx.preference.DropDownPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.compat.SemPlatform;

public class DisplayOrderPreferenceController extends BasePreferenceController implements
        Preference.OnPreferenceChangeListener {

    private final String PREFS_KEY = Constants.Policy.SEARCH_WIZARD_DISPLAY_ORDER;

    public DisplayOrderPreferenceController(Context context, String key) {
        super(context, key);
    }

    @Override
    public int getAvailabilityStatus() {
        return AVAILABLE;
    }

    @Override
    public CharSequence getSummary() {
        String displayOrder = Repository.getString(mContext, PREFS_KEY, Constants.SearchDisplayOrderType.MENU_ORDER);
        // The case-sensitive match means any stored value other than exactly MENU_ORDER, including
        // an unexpected string, shows the best-match label.
        if (displayOrder.equals(Constants.SearchDisplayOrderType.MENU_ORDER)) {
            return mContext.getString(R.string.search_wizard_display_order_entry_menu_category);
        } else {
            return mContext.getString(R.string.search_wizard_display_order_entry_best_match);
        }
    }

    @Override
    public void displayPreference(PreferenceScreen screen){
        super.displayPreference(screen);
        // The lookup uses PREFS_KEY, not the key the controller was built with;
        // SearchWizardFragment passes the same constant, so the two agree there.
        Preference prefs = screen.findPreference(PREFS_KEY);
        // The instanceof test also skips null, so a screen without this drop-down is left
        // unchanged.
        if (prefs instanceof DropDownPreference) {
            SemPlatform.setSummaryColor(prefs, mContext.getColor(R.color.primary_dark_color));
            ((DropDownPreference) prefs).setValue(Repository.getString(mContext, PREFS_KEY, Constants.SearchDisplayOrderType.MENU_ORDER));
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference instanceof DropDownPreference && PREFS_KEY.equalsIgnoreCase(
                preference.getKey())) {
            // The cast assumes the drop-down's entry values are Strings.
            String orderSelected = (String) newValue;
            // The pick is matched to MENU_ORDER ignoring case, so a case variant of it is stored
            // as the exact constant. Any other pick is stored as BEST_MATCH, which keeps
            // getSummary's exact-match test valid.
            Repository.putString(mContext, PREFS_KEY,
                    Constants.SearchDisplayOrderType.MENU_ORDER.equalsIgnoreCase(orderSelected) ? Constants.SearchDisplayOrderType.MENU_ORDER : Constants.SearchDisplayOrderType.BEST_MATCH);
            EventLogger.insertEventLog(EventLogger.SCREEN_ID_SEARCH_OPTIONS_MAIN,
                    EventLogger.EVENT_ID_MENU_DISPLAY_ORDER, orderSelected, null);
            refreshSummary(preference);
            return true;
        }

        // Returning false rejects changes coming from any other preference.
        return false;
    }
}
