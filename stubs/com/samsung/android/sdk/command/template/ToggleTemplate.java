// Stand-in for the command SDK's ToggleTemplate: a command with an on/off state.
package com.samsung.android.sdk.command.template;

import android.os.Bundle;

public class ToggleTemplate extends CommandTemplate {
    static final String KEY_CHECKED = "checked";

    private final boolean mChecked;

    public ToggleTemplate(boolean checked) {
        super(TYPE_TOGGLE);
        mChecked = checked;
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putBoolean(KEY_CHECKED, mChecked);
        return bundle;
    }
}
