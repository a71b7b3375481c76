// Stand-in for the command SDK's CommandTemplate: the kind of control a command is
// (stateless or toggle), carried in the command's Bundle.
package com.samsung.android.sdk.command.template;

import android.os.Bundle;

public class CommandTemplate {
    public static final String KEY_TYPE = "template_type";
    public static final int TYPE_STATELESS = 1;
    public static final int TYPE_TOGGLE = 2;

    private final int mType;

    public CommandTemplate(int type) {
        mType = type;
    }

    public int getTemplateType() {
        return mType;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, mType);
        return bundle;
    }

    public static CommandTemplate fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        int type = bundle.getInt(KEY_TYPE);
        if (type == TYPE_TOGGLE) {
            return new ToggleTemplate(bundle.getBoolean(ToggleTemplate.KEY_CHECKED));
        }
        return new CommandTemplate(type);
    }
}
