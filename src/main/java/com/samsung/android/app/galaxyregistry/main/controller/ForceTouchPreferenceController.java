/*
 * Binds the force touch entry. Availability comes from the ForceTouchManager built on the
 * application context, and the summary and enabled state depend on whether the current
 * configuration counts as the front display. On that display the entry is disabled and shows the
 * not-supported text in the secondary colour. Elsewhere it is enabled and shows the "on" text in
 * the primary colour while the force touch main switch in Repository is true. displayPreference
 * must run before updateState or refreshSummary, because both use the preference it stores.
 */
package com.samsung.android.app.galaxyregistry.main.controller;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.feature.sensor.ForceTouchManager;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.compat.SemPlatform;

public class ForceTouchPreferenceController extends BasePreferenceController {
    /**
     * Set in displayPreference. updateState and refreshSummary act on this stored entry rather
     * than only on their argument.
     */
    private Preference mPreference;

    public ForceTouchPreferenceController(Context context, String key) {
        super(context, key);
    }

    @Override
    public int getAvailabilityStatus() {
        int availabilityStatus = FeatureFactory.getFactory()
                .getForceTouchManager(mContext.getApplicationContext()).getAvailabilityStatus();
        // 1 means the feature is disabled, so the entry is unsupported (3)
        if (availabilityStatus == ForceTouchManager.UNSUPPORTED) {
            return UNSUPPORTED_ON_DEVICE;
        } else {
            return AVAILABLE;
        }
    }

    @Override
    public boolean handlePreferenceTreeClick(Preference preference) {
        if (getPreferenceKey().equals(preference.getKey())) {
            EventLogger.insertEventLog(EventLogger.SCREEN_ID_MAIN,
                    EventLogger.EVENT_ID_MENU_FORCE_TOUCH);
        }
        return super.handlePreferenceTreeClick(preference);
    }

    @Override
    public void displayPreference(PreferenceScreen screen) {
        super.displayPreference(screen);
        mPreference = screen.findPreference(getPreferenceKey());
    }

    @Override
    public void updateState(Preference preference) {
        super.updateState(preference);
        // Re-checked on each update, so a display change takes effect the next time the screen
        // refreshes.
        mPreference.setEnabled(!isFrontDisplay());
        refreshSummary(mPreference);
    }

    @Override
    protected void refreshSummary(final Preference preference) {
        super.refreshSummary(preference);
        // Example: on the front display the colour is secondary_dark_color, otherwise
        // primary_dark_color. It is applied to mPreference after the base refresh has set the
        // text.
        SemPlatform.setSummaryColor(mPreference, mContext.getColor(isFrontDisplay() ? R.color.secondary_dark_color : R.color.primary_dark_color));
    }

    @Override
    public CharSequence getSummary() {
        if (isFrontDisplay()) {
            return mContext.getString(R.string.force_touch_not_supported_on_conver_screen);
        } else {
            final boolean isEnabled =  Repository.getBoolean(mContext, Constants.ForceTouch.FORCE_TOUCH_MAIN_SWITCH, false);
            return isEnabled ? mContext.getString(R.string.sesl_switchbar_on_text) : "";
        }
    }

    private boolean isFrontDisplay() {
        // True only when displayDeviceType returns 5 for the current configuration.
        return SemPlatform.displayDeviceType(mContext.getResources().getConfiguration()) == 5;
    }
}
