/*
 * Summary for the double-tap action row. It adds the chosen app's label when the action is open
 * app, and otherwise uses the base summary.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap.controller;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.util.Utils;

public class DoubleTapPreferenceController extends AbstractBackTapPreferenceController {

    public DoubleTapPreferenceController(Context context, String preferenceKey) {
        super(context, preferenceKey);
    }

    @Override
    public CharSequence getSummary() {
        String actionTypeKey = getActionTypeKey();
        // Read here with a null default. When the open-app case does not apply, the base
        // getSummary reads the type again with its own default. So an open-app type with no stored
        // component shows only the open-app label.
        String actionType = Repository.getString(mContext,
                actionTypeKey, null);
        String actionValue = Repository.getString(mContext,
                Constants.BackTap.DOUBLE_TAP_OPEN_APP_COMPONENT, null);

        if (Constants.CommonOptions.OPTION_OPEN_APP.equals(actionType)
                && !TextUtils.isEmpty(actionValue)) {
            return String.format("%s (%s)",
                    mContext.getString(R.string.option_open_app),
                    Utils.getOpenAppActionLabel(mContext, actionValue));
        }

        return super.getSummary();
    }

    @Override
    protected String getActionTypeKey() {
        return Constants.BackTap.DOUBLE_TAP_ACTION_TYPE;
    }

}
