/*
 * Toggle for the low battery gate, stored under LOW_BATTERY_GATE_SWITCH and read back through
 * isChecked whenever it is needed. Each change is written to the repository first. The summary
 * text and colour are then refreshed from the stored value, the back-tap detection service is
 * asked to update, and the change is logged as 1 or 0.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.controller;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.TogglePreferenceController;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.compat.SemPlatform;

public class LowBatteryGateController
        extends TogglePreferenceController {

    /**
     * Assigned in displayPreference. setChecked refreshes through this reference, so
     * displayPreference must have run before a toggle.
     */
    private Preference mPreference;

    public LowBatteryGateController(Context context, String preferenceKey) {
        super(context, preferenceKey);
    }

    @Override
    public boolean isChecked() {
        return Repository.getBoolean(mContext,
                Constants.BackTap.LOW_BATTERY_GATE_SWITCH, false);
    }

    @Override
    public int getAvailabilityStatus() {
        return AVAILABLE;
    }

    @Override
    public void displayPreference(PreferenceScreen screen) {
        super.displayPreference(screen);

        mPreference = screen.findPreference(getPreferenceKey());
        refreshSummary(mPreference);
    }

    @Override
    public CharSequence getSummary() {
        // When on, the summary shows the switch-bar on text. When off, it shows the low-battery
        // restriction explanation.
        return mContext.getString(isChecked()
                ? R.string.sesl_switchbar_on_text : R.string.back_tap_info_restriction_1);
    }

    @Override
    protected void refreshSummary(Preference preference) {
        SemPlatform.setSummaryColor(preference, mContext.getColor(
                isChecked() ? R.color.primary_dark_color : R.color.secondary_dark_color));
        super.refreshSummary(preference);
    }

    @Override
    public boolean setChecked(boolean isChecked) {
        // Stored before the refresh, because refreshSummary gets text and colour from isChecked,
        // which reads this flag back, not from the argument.
        Repository.putBoolean(mContext, Constants.BackTap.LOW_BATTERY_GATE_SWITCH,
                isChecked);
        refreshSummary(mPreference);
        FeatureFactory.getFactory().getBackTapManager()
                .updateDetectionService(mContext);

        EventLogger.insertEventLog(EventLogger.SCREEN_ID_BACK_TAP_GATES,
                EventLogger.EVENT_ID_MENU_BACK_TAP_GATES_LOW_BATTERY_SWITCH, null,
                isChecked ? 1 : 0);
        return true;
    }

}
