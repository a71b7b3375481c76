// Stand-in for the command SDK's JSONStringAction: sends a JSON text payload to a command.
package com.samsung.android.sdk.command.action;

public class JSONStringAction extends CommandAction {
    public JSONStringAction(String json) {
        super(TYPE_JSON_STRING);
        mData.putString(KEY_VALUE, json);
    }
}
