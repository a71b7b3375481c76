// Stand-in for the command SDK's Command: a command a provider answers to method_LOAD,
// carried as a Bundle (status and template).
package com.samsung.android.sdk.command;

import android.os.Bundle;

import com.samsung.android.sdk.command.template.CommandTemplate;

public class Command {
    public static final String KEY_STATUS = "status";
    public static final String KEY_TEMPLATE = "template";

    private final int mStatus;
    private final CommandTemplate mTemplate;

    public Command(Bundle bundle) {
        mStatus = bundle.getInt(KEY_STATUS);
        mTemplate = CommandTemplate.fromBundle(bundle.getBundle(KEY_TEMPLATE));
    }

    public int getStatus() {
        return mStatus;
    }

    public CommandTemplate getCommandTemplate() {
        return mTemplate;
    }
}
