/*
 * Controls the row that opens the back-tap gate settings. Its summary lists the active gates,
 * separated by commas, and the row is enabled only while the main switch is on. The summary reads
 * the same two repository flags that BatterySaverGateController and LowBatteryGateController
 * write. A click on this row is logged before the base handling runs.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.controller;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.compat.SemPlatform;

public class BackTapGatesPreferenceController extends BasePreferenceController {

    public BackTapGatesPreferenceController(Context context, String preferenceKey) {
        super(context, preferenceKey);
    }

    @Override
    public int getAvailabilityStatus() {
        return AVAILABLE;
    }

    @Override
    public CharSequence getSummary() {
        final boolean isBatterySaverGateOn = Repository.getBoolean(mContext,
                Constants.BackTap.BATTERY_SAVER_GATE_SWITCH, false);
        final boolean isLowBatteryGateOn = Repository.getBoolean(mContext,
                Constants.BackTap.LOW_BATTERY_GATE_SWITCH, false);

        // The lock screen gate label always comes first, with no flag checked. Each gate that is
        // on then adds ", " and its label. With both on, the summary lists lock screen, battery
        // saver and low battery in that order.
        final StringBuilder stringBuilder = new StringBuilder(
                mContext.getString(R.string.back_tap_lock_screen_gate));
        if (isBatterySaverGateOn) {
            stringBuilder.append(", ")
                    .append(mContext.getString(R.string.back_tap_battery_saver_gate));
        }
        if (isLowBatteryGateOn) {
            stringBuilder.append(", ")
                    .append(mContext.getString(R.string.back_tap_low_battery_gate));
        }

        return stringBuilder.toString();
    }

    @Override
    protected void refreshSummary(Preference preference) {
        // The summary colour is applied before the base refresh runs.
        SemPlatform.setSummaryColor(preference, mContext.getColor(R.color.primary_dark_color));
        super.refreshSummary(preference);
    }

    @Override
    public void updateState(Preference preference) {
        super.updateState(preference);

        // Unset reads as false, which keeps the row disabled.
        boolean isMainSwitchOn = Repository.getBoolean(mContext,
                Constants.BackTap.BACK_TAP_MAIN_SWITCH, false);

        preference.setEnabled(isMainSwitchOn);
    }

    @Override
    public boolean handlePreferenceTreeClick(Preference preference) {
        final String key = preference.getKey();
        // Only a click on this controller's own key is logged. Every click still goes on to the
        // base handler, and its result is returned.
        if (key.equals(getPreferenceKey())) {
            EventLogger.insertEventLog(EventLogger.SCREEN_ID_BACK_TAP_MAIN, EventLogger.EVENT_ID_MENU_BACK_TAP_GATES);
        }

        return super.handlePreferenceTreeClick(preference);
    }
}
