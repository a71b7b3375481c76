/*
 * Serves a single routines action, the toggle_backtap tag, which switches back-tap detection on or
 * off. For that tag the current value comes from whether the back-tap detection service is
 * running. The label is the on or off string picked from toggle_value. The UI is a toggle template
 * that defaults to on. Performing the action writes toggle_value to the back-tap main switch
 * through Repository, then asks the back-tap manager to update the service from settings. The
 * reverse action does the same write and update with whatever values it is given. For any other
 * tag, perform reports FAIL_NOT_AVAILABLE, the template is empty, and the two value and label
 * getters never answer their callback.
 */
package com.samsung.android.app.galaxyregistry.routines;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.sdk.routines.v3.data.ActionResult;
import com.samsung.android.sdk.routines.v3.data.ErrorContents;
import com.samsung.android.sdk.routines.v3.data.ParameterValues;
import com.samsung.android.sdk.routines.v3.interfaces.ActionResultCallback;
import com.samsung.android.sdk.routines.v3.interfaces.ResponseCallback;
import com.samsung.android.sdk.routines.v3.interfaces.RoutineActionHandler;
import com.samsung.android.sdk.routines.v3.template.ToggleTemplate;
import com.samsung.android.sdk.routines.v3.template.UiTemplate;

public class RoutinesActionHandler implements RoutineActionHandler {

    /**
     * Tag the routines framework must pass for any branch below to act; all other tags fall
     * through to the default handling.
     */
    private static final String ACTION_TAG_TOGGLE_BACKTAP = "toggle_backtap";

    @Override
    public void getCurrentParameterValues(@NonNull Context context, @NonNull String tag, @NonNull ParameterValues parameterValues, long instanceId, @NonNull ResponseCallback<ParameterValues> responseCallback) {
        switch (tag) {
            case ACTION_TAG_TOGGLE_BACKTAP: {
                // The reported value reflects the live service state, not the stored main-switch
                // setting.
                boolean isServiceRunning = FeatureFactory.getFactory()
                        .getBackTapManager()
                        .isDetectionServiceRunning(context);

                ParameterValues currentValues = ParameterValues.newInstance();
                // "toggle_value" is the key that getParameterLabel, onPerformAction and
                // onPerformReverseAction read back.
                currentValues.put("toggle_value", isServiceRunning);
                responseCallback.setResponse(currentValues);
            }
            // There is no default branch here, so for an unknown tag responseCallback.setResponse
            // is never called.
            break;
        }
    }

    @Override
    public void getParameterLabel(@NonNull Context context, @NonNull String tag, @NonNull ParameterValues parameterValues, long instanceId, @NonNull ResponseCallback<String> responseCallback) {
        switch (tag) {
            case ACTION_TAG_TOGGLE_BACKTAP: {
                // A missing toggle_value counts as true and gives the "on" label, matching the
                // template's default selection of on.
                if (parameterValues.getBoolean("toggle_value", true)) {
                    responseCallback.setResponse(context.getString(R.string.expression_on));
                } else {
                    responseCallback.setResponse(context.getString(R.string.expression_off));
                }
            }
            break;
        }
    }

    @Override
    public void onPerformAction(@NonNull Context context, @NonNull String tag, @NonNull ParameterValues parameterValues, long instanceId, @NonNull ActionResultCallback actionResultCallback) {
        switch (tag) {
            case ACTION_TAG_TOGGLE_BACKTAP: {
                // The switch is written before the manager is called, so
                // updateServiceStatusBySettings runs after the new value has been stored, whether
                // locally or through PolicySyncAdapter.
                Repository.putBoolean(context, Constants.BackTap.BACK_TAP_MAIN_SWITCH,
                        parameterValues.getBoolean("toggle_value", true));
                FeatureFactory.getFactory()
                        .getBackTapManager()
                        .updateServiceStatusBySettings(context);
                // SUCCESS is reported without checking what the service update did.
                actionResultCallback.actionFinished(new ActionResult.Default(ActionResult.ResultCode.SUCCESS));
            }
            break;
            default:
                actionResultCallback.actionFinished(new ActionResult.Default(ActionResult.ResultCode.FAIL_NOT_AVAILABLE));
        }
    }

    @Override
    public void onPerformReverseAction(@NonNull Context context, @NonNull String tag, @NonNull ParameterValues parameterValues, long instanceId) {
        // Unlike onPerformAction, this neither checks the tag nor reports a result. It writes the
        // given toggle_value, defaulting to true, and then refreshes the service.
        Repository.putBoolean(context, Constants.BackTap.BACK_TAP_MAIN_SWITCH,
                parameterValues.getBoolean("toggle_value", true));
        FeatureFactory.getFactory()
                .getBackTapManager()
                .updateServiceStatusBySettings(context);

    }

    @Nullable
    @Override
    public UiTemplate onRequestTemplateContents(@NonNull Context context, @NonNull String tag) {
        switch (tag) {
            case ACTION_TAG_TOGGLE_BACKTAP: {
                ToggleTemplate.Builder builder = new ToggleTemplate.Builder();

                builder.setTitle(context.getString(R.string.top_level_back_tap))
                        .setOnLabel(context.getString(R.string.expression_on))
                        .setOffLabel(context.getString(R.string.expression_off))
                        .setDefaultSelection(true);

                return builder.build();
            }
            default:
                return UiTemplate.emptyContents();
        }
    }

    @Nullable
    @Override
    public ErrorContents onRequestErrorDialogContents(@NonNull Context context, @NonNull String tag, int errorCode, long instanceId) {
        // Returns null for every tag and error code, so no error dialog content is supplied.
        return null;
    }
}
