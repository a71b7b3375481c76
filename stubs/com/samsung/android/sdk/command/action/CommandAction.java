// Stand-in for the command SDK's CommandAction: what a caller asks a command to do,
// sent to the provider as a data Bundle (type and value).
package com.samsung.android.sdk.command.action;

import android.os.Bundle;

public class CommandAction {
    public static final String KEY_TYPE = "action_type";
    public static final String KEY_VALUE = "action_value";
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_BOOLEAN = 1;
    public static final int TYPE_JSON_STRING = 2;

    public static final CommandAction DEFAULT_ACTION = new CommandAction(TYPE_DEFAULT);

    protected final Bundle mData = new Bundle();

    protected CommandAction(int type) {
        mData.putInt(KEY_TYPE, type);
    }

    public Bundle getDataBundle() {
        return mData;
    }
}
