package com.samsung.android.app.galaxyregistry.quickaction.backtap.controller;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.util.Utils;

/**
 * Triple-tap action row. Its type key is "triple_tap_action", with no "_type" suffix, so stored
 * values are read under exactly that name.
 */
public class TripleTapPreferenceController extends AbstractBackTapPreferenceController {

    public TripleTapPreferenceController(Context context, String preferenceKey) {
        super(context, preferenceKey);
    }

    @Override
    public CharSequence getSummary() {
        String actionTypeKey = getActionTypeKey();
        String actionType = Repository.getString(mContext,
                actionTypeKey, null);
        String actionValue = Repository.getString(mContext,
                "triple_tap_open_app_component", null);

        // Open-app with a stored component shows "<open app> (<label>)". Otherwise the base
        // summary is used.
        if ("option_open_app".equals(actionType)
                && !TextUtils.isEmpty(actionValue)) {
            return String.format("%s (%s)",
                    mContext.getString(R.string.option_open_app),
                    Utils.getOpenAppActionLabel(mContext, actionValue));
        }

        return super.getSummary();
    }

    @Override
    protected String getActionTypeKey() {
        return "triple_tap_action";
    }

}
