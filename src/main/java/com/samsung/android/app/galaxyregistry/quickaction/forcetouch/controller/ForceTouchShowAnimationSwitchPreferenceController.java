/*
 * Backs the show-animation switch with a Repository boolean stored under the hide-animation key,
 * which is true when nothing has been saved yet. setChecked saves and logs each change and
 * refreshes the summary. The summary text and its colour both follow isChecked. The colour is
 * applied to the preference captured in displayPreference, so displayPreference must run before
 * any refresh.
 */
package com.samsung.android.app.galaxyregistry.quickaction.forcetouch.controller;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.TogglePreferenceController;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.compat.SemPlatform;

public class ForceTouchShowAnimationSwitchPreferenceController
        extends TogglePreferenceController {
    private Preference mPreference;

    public ForceTouchShowAnimationSwitchPreferenceController(
            Context context, String key) {
        super(context, key);
    }

    @Override
    public boolean isChecked() {
        return Repository.getBoolean(mContext,
                Constants.ForceTouch.FORCE_TOUCH_HIDE_ANIMATION_EFFECT_SWITCH,
                true);
    }

    @Override
    public boolean setChecked(boolean isChecked) {
        // The new value is saved before refreshSummary, because the summary and its colour read
        // isChecked back from Repository.
        Repository.putBoolean(mContext,
                Constants.ForceTouch.FORCE_TOUCH_HIDE_ANIMATION_EFFECT_SWITCH, isChecked);
        refreshSummary(mPreference);

        EventLogger.insertEventLog(EventLogger.SCREEN_ID_FORCE_TOUCH_MAIN, EventLogger.EVENT_ID_MENU_FORCE_TOUCH_VI_EFFECT_SWITCH, null,
                isChecked ? 1 : 0);

        // Returning true reports the change as accepted.
        return true;
    }

    @Override
    public void displayPreference(PreferenceScreen screen) {
        super.displayPreference(screen);
        // The preference is kept for refreshSummary and updateState, which colour this stored
        // preference rather than the argument they are given.
        mPreference = screen.findPreference(getPreferenceKey());
    }

    @Override
    public void updateState(Preference preference) {
        super.updateState(preference);
        refreshSummary(mPreference);
    }

    @Override
    protected void refreshSummary(Preference preference) {
        super.refreshSummary(preference);
        // A checked switch gets the primary dark colour and an unchecked one the secondary dark
        // colour.
        SemPlatform.setSummaryColor(mPreference,
                mContext.getColor(isChecked()
                        ? R.color.primary_dark_color
                        : R.color.secondary_dark_color));
    }

    @Override
    public CharSequence getSummary() {
        return mContext.getString(isChecked()
                ? R.string.sesl_switchbar_on_text
                : R.string.force_touch_show_animation_switch_off_description);
    }

    @Override
    public int getAvailabilityStatus() {
        // Always reports AVAILABLE, so this controller never hides the switch; the fragment
        // handles enabling it.
        return AVAILABLE;
    }
}
