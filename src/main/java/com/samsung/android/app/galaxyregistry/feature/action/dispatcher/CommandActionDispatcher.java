/*
 * Runs an action through the command SDK. COMMANDS maps the config key to a command URI,
 * CommandManager loads that command, and the subclass's getCommandAction payload is performed.
 * Results arrive asynchronously and go through notifyState, which logs them and hands any result
 * other than 1 to the subclass's getCallback(). run returns true as soon as the action is
 * submitted, and false when the command can't be loaded or isn't valid.
 */
package com.samsung.android.app.galaxyregistry.feature.action.dispatcher;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.samsung.android.app.galaxyregistry.feature.command.CommandManager;
import com.samsung.android.compat.SemPlatform;
import com.samsung.android.sdk.command.Command;
import com.samsung.android.sdk.command.action.CommandAction;
import com.samsung.android.sdk.command.provider.ICommandActionCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CommandActionDispatcher extends AbsActionDispatcher {
    private static final String TAG = "CommandActionDispatcher";
    /**
     * Keys are action config keys and values are command URIs; the map is filled once in the
     * static block and only read afterwards.
     */
    private static Map<String, String> COMMANDS;

    static {
        COMMANDS = new LinkedHashMap<>();
        COMMANDS.put("start_multi_window", "command://com.android.systemui.command/start_multiwindow");
        COMMANDS.put("share_screenshot", "command://com.android.systemui.command/share_screenshot");
        COMMANDS.put("toggle_flashlight", "command://com.android.systemui.command/set_flashlight");
        COMMANDS.put("toggle_auto_rotate", "command://com.android.systemui.command/set_autorotate");
        // The URI depends on the platform: mute_all_volume at or above 140100, mute_volume_all
        // below it.
        COMMANDS.put("toggle_mute_all", (SemPlatform.platformInt() >= 140100) ? "command://com.android.systemui.command/mute_all_volume" : "command://com.android.systemui.command/mute_volume_all");
        COMMANDS.put("toggle_live_caption", "command://com.samsung.accessibility.command/LiveCaptionRoutine");
        // Both scroll keys share one command; the direction comes from the payload built by the
        // ScrollUp and ScrollDown dispatchers.
        COMMANDS.put("scroll_up", "command://com.android.systemui.command/scroll_up_down");
        COMMANDS.put("scroll_down", "command://com.android.systemui.command/scroll_up_down");
        COMMANDS.put("show_notifications", "command://com.android.systemui.command/open_notification_panel");
        COMMANDS.put("show_recent_apps", "command://com.android.systemui.command/open_recentsapp");
        COMMANDS.put("back_press", "command://com.android.systemui.command/back");
    }

    public interface ActionResultCallback {
        void onFinished(Context context, String commandId, int responseCode, String responseMessage);
    }

    @Override
    public boolean run(final Context context, final String configKey) {
        final String commandId = getCommandId(configKey);
        Command cmd = CommandManager.getInstance(context).loadCommand(commandId);
        if (cmd == null) {
            Log.i(TAG, "failed to load a command : " + commandId + ", key : " + configKey);
            return false;
        }

        // Any status other than 1 returns false before a payload is built or performed.
        if (cmd.getStatus() != 1) {
            Log.i(TAG, "command is not valid : " + commandId + ", status : " + cmd.getStatus());
            return false;
        }

        final CommandAction action = getCommandAction(cmd);
        CommandManager.getInstance(context).performAction(commandId, action, new ICommandActionCallback() {
            @Override
            public void onActionFinished(int resultCode, String message) {
                notifyState(context, commandId, resultCode, message);
            }
            @Override
            public void onActionFinished(int resultCode, String message, Command command) {
            }
        });
        return true;
    }


    /**
     * Map keys are unique, so the stream finds at most one entry; a key not in COMMANDS makes
     * get() throw NoSuchElementException instead of returning null.
     */
    protected String getCommandId(final String configKey) {
        return COMMANDS.entrySet().stream().filter(c ->
                c.getKey().equals(configKey))
                .findFirst().get().getValue();
    }

    protected void notifyState(Context context, final String commandId, final int resultCode, final String message) {
        Log.i(TAG, "action performed : " + commandId + ", result : " + resultCode + ", message : " + message);
        // Result 1 is only logged; other results go to the subclass callback, and with a null
        // callback they are only logged.
        if (resultCode != 1) {
            final ActionResultCallback cb = getCallback();
            if (cb != null) {
                cb.onFinished(context, commandId, resultCode, message);
            }
        }
    }

    protected abstract CommandAction getCommandAction(final Command cmd);

    protected abstract ActionResultCallback getCallback();
}
