// Stand-in for the routines SDK's RoutineActionHandler: what an app implements to offer
// routine actions to the Routines app.
package com.samsung.android.sdk.routines.v3.interfaces;

import android.content.Context;

import com.samsung.android.sdk.routines.v3.data.ErrorContents;
import com.samsung.android.sdk.routines.v3.data.ParameterValues;
import com.samsung.android.sdk.routines.v3.template.UiTemplate;

public interface RoutineActionHandler {
    void getCurrentParameterValues(Context context, String tag, ParameterValues values, long instanceId,
            ResponseCallback<ParameterValues> callback);

    void getParameterLabel(Context context, String tag, ParameterValues values, long instanceId,
            ResponseCallback<String> callback);

    void onPerformAction(Context context, String tag, ParameterValues values, long instanceId,
            ActionResultCallback callback);

    void onPerformReverseAction(Context context, String tag, ParameterValues values, long instanceId);

    UiTemplate onRequestTemplateContents(Context context, String tag);

    ErrorContents onRequestErrorDialogContents(Context context, String tag, int errorCode, long instanceId);
}
