/*
 * Command dispatcher that gives every command a JSONStringAction holding the empty JSON array
 * "[]"; with no callback, failed results are only logged by notifyState.
 */
package com.samsung.android.app.galaxyregistry.feature.action.dispatcher;

import com.samsung.android.sdk.command.Command;
import com.samsung.android.sdk.command.action.CommandAction;
import com.samsung.android.sdk.command.action.JSONStringAction;

import org.json.JSONArray;

public class DefaultCommandActionDispatcher extends CommandActionDispatcher {
    @Override
    protected CommandAction getCommandAction(final Command cmd) {
        return new JSONStringAction((new JSONArray()).toString());
    }

    @Override
    protected ActionResultCallback getCallback() {
        return null;
    }
}
