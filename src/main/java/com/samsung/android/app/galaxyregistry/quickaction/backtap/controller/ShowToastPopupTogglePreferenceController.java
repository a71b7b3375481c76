/*
 * Toggle for whether a toast message is shown, stored under SHOW_TOAST_MESSAGE_SWITCH. The summary
 * text and colour follow the stored value, and the row is enabled only while the back-tap main
 * switch is on. Unlike the gate toggles, a change here is logged and the summary refreshed, but
 * the detection service is not asked to update.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.controller;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.TogglePreferenceController;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.compat.SemPlatform;

public class ShowToastPopupTogglePreferenceController
        extends TogglePreferenceController {

    /**
     * Assigned in displayPreference. setChecked refreshes through this reference, so
     * displayPreference must have run before a toggle.
     */
    private Preference mPreference;

    public ShowToastPopupTogglePreferenceController(Context context, String preferenceKey) {
        super(context, preferenceKey);
    }

    @Override
    public void displayPreference(PreferenceScreen screen) {
        super.displayPreference(screen);
        mPreference = screen.findPreference(getPreferenceKey());

        refreshSummary(mPreference);
    }

    @Override
    public boolean isChecked() {
        return Repository.getBoolean(mContext,
                Constants.BackTap.SHOW_TOAST_MESSAGE_SWITCH, false);
    }

    @Override
    public boolean setChecked(boolean isChecked) {
        // Stored before refreshSummary runs, because the summary and its colour come from
        // isChecked, which reads this flag back.
        Repository.putBoolean(mContext,
                Constants.BackTap.SHOW_TOAST_MESSAGE_SWITCH, isChecked);
        EventLogger.insertEventLog(EventLogger.SCREEN_ID_BACK_TAP_MAIN,
                EventLogger.EVENT_ID_MENU_BACK_TAP_SHOW_TOAST_SWITCH, null,
                isChecked ? 1 : 0);

        refreshSummary(mPreference);
        return true;
    }

    @Override
    public CharSequence getSummary() {
        final boolean isChecked = isChecked();
        return mContext.getString(isChecked
                ? R.string.sesl_switchbar_on_text : R.string.back_tap_option_show_toast_summary);
    }

    @Override
    protected void refreshSummary(Preference preference) {
        // Checked uses the primary colour and unchecked the secondary one, matching the on text
        // versus the explanatory summary.
        SemPlatform.setSummaryColor(preference, mContext.getColor(
                isChecked() ? R.color.primary_dark_color : R.color.secondary_dark_color));
        super.refreshSummary(preference);
    }

    @Override
    public void updateState(Preference preference) {
        super.updateState(preference);

        // An unset main switch reads as false, which leaves the toggle disabled.
        boolean isMainSwitchOn = Repository.getBoolean(mContext,
                Constants.BackTap.BACK_TAP_MAIN_SWITCH, false);

        preference.setEnabled(isMainSwitchOn);
    }

    @Override
    public int getAvailabilityStatus() {
        return AVAILABLE;
    }
}
