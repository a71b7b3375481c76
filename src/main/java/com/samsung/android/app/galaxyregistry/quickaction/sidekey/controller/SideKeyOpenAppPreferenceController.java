/*
 * Supplies the open-app radio entry's summary. It shows the label of the stored app component, or
 * the none text when no component is stored, and sets the summary color when the preference is
 * displayed.
 */
package com.samsung.android.app.galaxyregistry.quickaction.sidekey.controller;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.util.Utils;
import com.samsung.android.compat.SemPlatform;

public class SideKeyOpenAppPreferenceController extends BasePreferenceController {

    public SideKeyOpenAppPreferenceController(Context context, String preferenceKey) {
        super(context, preferenceKey);
    }

    @Override
    public void displayPreference(PreferenceScreen screen) {
        super.displayPreference(screen);
        // The preference is looked up by this controller's key, so the screen must contain a
        // preference with that key.
        final Preference preference = screen.findPreference(getPreferenceKey());
        SemPlatform.setSummaryColor(preference, mContext.getColor(R.color.primary_dark_color));
    }

    @Override
    public CharSequence getSummary() {
        // A null default lets isEmpty treat both a missing value and an empty string as no app
        // chosen.
        final String openAppComponent = Repository.getString(mContext,
                Constants.SideKey.SIDE_KEY_OPEN_APP_COMPONENT, null);
        if (TextUtils.isEmpty(openAppComponent)) {
            return mContext.getString(R.string.option_none);
        } else {
            return Utils.getOpenAppActionLabel(mContext, openAppComponent);
        }
    }

    /**
     * The entry is reported available on every device, with no checks.
     */
    @Override
    public int getAvailabilityStatus() {
        return AVAILABLE;
    }
}
