/*
 * Shared base for the double-tap and triple-tap action rows. Subclasses supply only the repository
 * key that holds the chosen action type, and this class turns the stored value into a summary line
 * and tints that summary. It also enables the row only while the back-tap main switch is on.
 * updateState refreshes the summary first and then sets the enabled flag, so both follow the
 * repository each time the screen updates.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.controller;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.compat.SemPlatform;

public abstract class AbstractBackTapPreferenceController
        extends BasePreferenceController {

    public AbstractBackTapPreferenceController(Context context, String preferenceKey) {
        super(context, preferenceKey);
    }

    @Override
    public int getAvailabilityStatus() {
        return AVAILABLE;
    }

    @Override
    public void displayPreference(PreferenceScreen screen) {
        super.displayPreference(screen);

        Preference preference = screen.findPreference(getPreferenceKey());
        SemPlatform.setSummaryColor(preference, mContext.getColor(R.color.primary_dark_color));
    }

    @Override
    public CharSequence getSummary() {
        // An unset key reads as OPTION_NONE, so a missing value shows the none label instead of
        // falling through to null.
        String actionType = Repository.getString(mContext, getActionTypeKey(),
                Constants.CommonOptions.OPTION_NONE);

        if (Constants.CommonOptions.OPTION_NONE.equals(actionType)) {
            return mContext.getString(R.string.option_none);
        } else if (Constants.CommonOptions.OPTION_OPEN_APP.equals(actionType)) {
            return mContext.getString(R.string.option_open_app);
        } else if (!TextUtils.isEmpty(actionType)) {
            return FeatureFactory.getFactory().getActionManager()
                    .getActions(mContext).get(actionType);
        }

        return null;
    }

    @Override
    public void updateState(Preference preference) {
        super.updateState(preference);

        refreshSummary(preference);

        // Defaults to false, so the row stays disabled until the main switch has been stored as
        // on.
        boolean isMainSwitchOn = Repository.getBoolean(mContext,
                Constants.BackTap.BACK_TAP_MAIN_SWITCH, false);

        preference.setEnabled(isMainSwitchOn);
    }

    protected abstract String getActionTypeKey();

}
