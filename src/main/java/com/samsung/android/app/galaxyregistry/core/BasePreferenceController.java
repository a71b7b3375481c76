package com.samsung.android.app.galaxyregistry.core;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

/**
 * Drives one preference of a DashboardFragment screen, found by its key.
 */
public abstract class BasePreferenceController {
    public static final int AVAILABLE = 0;
    public static final int CONDITIONALLY_UNAVAILABLE = 2;
    public static final int UNSUPPORTED_ON_DEVICE = 3;
    /** Shown but disabled, because a setting it depends on is off. */
    public static final int DISABLED_DEPENDENT_SETTING = 5;

    protected final Context mContext;
    protected final String mPreferenceKey;

    public BasePreferenceController(Context context, String preferenceKey) {
        mContext = context;
        mPreferenceKey = preferenceKey;
    }

    public abstract int getAvailabilityStatus();

    public String getPreferenceKey() {
        return mPreferenceKey;
    }

    public boolean isAvailable() {
        final int status = getAvailabilityStatus();
        return status == AVAILABLE || status == DISABLED_DEPENDENT_SETTING;
    }

    /**
     * A preference that the screen does not hold yet (one added later in code) is skipped.
     */
    public void displayPreference(PreferenceScreen screen) {
        final Preference preference = screen.findPreference(getPreferenceKey());
        if (preference == null) {
            return;
        }
        if (!isAvailable()) {
            preference.setVisible(false);
            return;
        }
        if (this instanceof Preference.OnPreferenceChangeListener) {
            preference.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) this);
        }
    }

    public void updateState(Preference preference) {
        refreshSummary(preference);
    }

    /**
     * A null summary keeps the one the preference already has.
     */
    protected void refreshSummary(Preference preference) {
        if (preference == null) {
            return;
        }
        final CharSequence summary = getSummary();
        if (summary != null) {
            preference.setSummary(summary);
        }
    }

    public CharSequence getSummary() {
        return null;
    }

    public boolean handlePreferenceTreeClick(Preference preference) {
        return false;
    }
}
