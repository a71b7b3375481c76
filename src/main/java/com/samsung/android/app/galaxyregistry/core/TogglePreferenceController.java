package com.samsung.android.app.galaxyregistry.core;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

/**
 * Controller of a switch preference whose state lives elsewhere: isChecked() reads it and
 * setChecked() stores a change made on the switch.
 */
public abstract class TogglePreferenceController extends BasePreferenceController
        implements Preference.OnPreferenceChangeListener {

    public TogglePreferenceController(Context context, String preferenceKey) {
        super(context, preferenceKey);
    }

    public abstract boolean isChecked();

    /**
     * Returns whether the change is accepted.
     */
    public abstract boolean setChecked(boolean isChecked);

    @Override
    public void updateState(Preference preference) {
        if (preference instanceof TwoStatePreference) {
            ((TwoStatePreference) preference).setChecked(isChecked());
        }
        super.updateState(preference);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return setChecked((Boolean) newValue);
    }
}
