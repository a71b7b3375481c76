// Stand-in for the command SDK's ICommandActionCallback: the result of a performed command action.
package com.samsung.android.sdk.command.provider;

import com.samsung.android.sdk.command.Command;

public interface ICommandActionCallback {
    void onActionFinished(int resultCode, String message);

    void onActionFinished(int resultCode, String message, Command command);
}
