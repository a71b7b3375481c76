/*
 * Command dispatcher that asks for the command to run in popup mode and shows a toast with a
 * reason when it fails. getCommandAction sends {"type":"Popup"}. getCallback returns this
 * instance, so notifyState passes every result other than 1 to onFinished, which picks a message
 * from the response text.
 */
package com.samsung.android.app.galaxyregistry.feature.action.dispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.sdk.command.Command;
import com.samsung.android.sdk.command.action.CommandAction;
import com.samsung.android.sdk.command.action.JSONStringAction;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupWindowCommandActionDispatcher extends CommandActionDispatcher implements CommandActionDispatcher.ActionResultCallback {
    private static final String TAG = "PopupWindowCommandActionDispatcher";
    private final String TYPE = "type";
    private final String MODE_POPUP = "Popup";
    private static final String ERROR_MSG_NO_EXIST_FOREGROUND_APP = "NoExistForegroundApp";
    private static final String ERROR_MSG_NO_SUPPORT_POPUP_FOREGROUND_APP = "NoSupportPopupForegroundApp";

    @Override
    protected CommandAction getCommandAction(Command cmd) {
        try {
            JSONObject json = new JSONObject();
            json.put(TYPE, MODE_POPUP);
            return  new JSONStringAction(json.toString());
        } catch (JSONException e) {
            Log.e(TAG, "failed to perform a command action : " + e.getMessage());
            // If the JSON can't be built, the command still runs, with the SDK default action
            // instead of the popup payload.
            return CommandAction.DEFAULT_ACTION;
        }
    }

    @Override
    protected ActionResultCallback getCallback() {
        return this;
    }

    @Override
    public void onFinished(Context context, String commandId, int responseCode, String responseMessage) {
        if (responseCode == 1) {
            return;
        }

        // Posting to the main looper keeps Toast creation on the main thread, whichever thread
        // delivers the result.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The general failure text is the fallback; the null check below is needed because a
            // switch on a null String throws NullPointerException.
            int strId = R.string.action_failed_message_general;
            // Unknown or missing messages keep the general failure text.
            switch (responseMessage == null ? "" : responseMessage) {
                case ERROR_MSG_NO_EXIST_FOREGROUND_APP:
                    strId = R.string.action_failed_popup_window_no_app;
                    break;
                case ERROR_MSG_NO_SUPPORT_POPUP_FOREGROUND_APP:
                    strId = R.string.action_failed_popup_window_no_support;
                    break;
            }

            Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
        });
    }
}
