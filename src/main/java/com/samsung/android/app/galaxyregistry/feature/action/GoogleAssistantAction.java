/*
 * Makes the Google Assistant action unavailable when the device's CSC country ISO code is CN, in
 * any letter case. Because ActionManager filters on isAvailable, the action then disappears from
 * both listings and key lookup on those devices.
 */
package com.samsung.android.app.galaxyregistry.feature.action;

import android.content.Context;

import androidx.annotation.StringRes;

import com.samsung.android.app.galaxyregistry.feature.action.dispatcher.AbsActionDispatcher;
import com.samsung.android.feature.SemCscFeature;

public class GoogleAssistantAction extends Action {

    public GoogleAssistantAction(String key, @StringRes int titleResId, int categoryFlags, AbsActionDispatcher dispatcher) {
        super(key, titleResId, categoryFlags, dispatcher);
    }

    @Override
    public boolean isAvailable(Context context) {
        return !isChinaModel();
    }

    // Google Assistant is not offered on China models.
    private boolean isChinaModel() {
        // A null country makes equalsIgnoreCase return false, so the action stays available.
        String country = SemCscFeature.getInstance().getString("CountryISO");
        return "CN".equalsIgnoreCase(country);
    }
}
