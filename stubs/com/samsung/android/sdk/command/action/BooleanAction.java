// Stand-in for the command SDK's BooleanAction: sets a toggle command on or off.
package com.samsung.android.sdk.command.action;

public class BooleanAction extends CommandAction {
    public BooleanAction(boolean value) {
        super(TYPE_BOOLEAN);
        mData.putBoolean(KEY_VALUE, value);
    }
}
