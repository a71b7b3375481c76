/*
 * Command dispatcher for scroll_up: it sends the shared scroll command a JSON array holding one
 * object, [{"direction":"up"}], and that payload is what tells it apart from scroll_down.
 */
package com.samsung.android.app.galaxyregistry.feature.action.dispatcher;

import android.util.Log;

import com.samsung.android.sdk.command.Command;
import com.samsung.android.sdk.command.action.CommandAction;
import com.samsung.android.sdk.command.action.JSONStringAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollUpCommandActionDispatcher extends CommandActionDispatcher{
    private static final String TAG = "ScrollUpCommandActionDispatcher";
    private final String DIRECTION = "direction";
    private final String SCROLL_UP = "up";
    @Override
    protected CommandAction getCommandAction(Command cmd) {
        try {
            JSONArray json = new JSONArray();
            JSONObject temp = new JSONObject();
            temp.put(DIRECTION, SCROLL_UP);
            json.put(temp);
            return new JSONStringAction(json.toString());
        } catch (JSONException e) {
            Log.e(TAG, "failed to perform a command action : " + e.getMessage());
            // A JSONException falls back to CommandAction.DEFAULT_ACTION, so run still performs
            // the command, but without the direction payload.
            return CommandAction.DEFAULT_ACTION;
            }
    }

    @Override
    protected ActionResultCallback getCallback() {
        // Without a callback, failed results are only logged by notifyState.
        return null;
    }
}
