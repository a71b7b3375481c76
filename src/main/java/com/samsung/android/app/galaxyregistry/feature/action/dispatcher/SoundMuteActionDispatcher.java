/*
 * Each call builds an anonymous ToggleCommandActionDispatcher and runs it with the same context
 * and key. Its payload comes from the device's audio state, not from the toggle template.
 * isAllStreamMute checks the ringer mode and two streams against their minimum volumes, and the
 * negated result is sent as a BooleanAction.
 */
package com.samsung.android.app.galaxyregistry.feature.action.dispatcher;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.samsung.android.app.galaxyregistry.feature.command.CommandManager;
import com.samsung.android.sdk.command.Command;
import com.samsung.android.sdk.command.action.BooleanAction;
import com.samsung.android.sdk.command.action.CommandAction;
import com.samsung.android.sdk.command.provider.ICommandActionCallback;

public class SoundMuteActionDispatcher extends AbsActionDispatcher{
    private static final String TAG = "SoundMuteActionDispatcher";

    public boolean run(final Context context, final String configKey) {
        return new ToggleCommandActionDispatcher() {
            @Override
            protected CommandAction getCommandAction(final Command cmd) {
                boolean isMute = isAllStreamMute(context);
                Log.i(TAG, "isMute : " + isMute);
                // Example: with the ringer on vibrate and both streams at their minimum, isMute is
                // true and false is sent; if any stream is above its minimum, true is sent.
                return new BooleanAction(!isMute);
            }

            @Override
            public boolean run(final Context context, final String configKey) {
                final String commandId = getCommandId(configKey);
                final Command cmd = CommandManager.getInstance(context).loadCommand(commandId);
                if (cmd == null) {
                    Log.i(TAG, "failed to load a command : " + commandId + ", key : " + configKey);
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
        }.run(context, configKey);
    }
    private boolean isAllStreamMute(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // All three conditions must hold for true: ringer mode not normal, music at its minimum
        // and stream 11 at its minimum; the first check that fails returns false.
        if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            return false;
        }

        if (getStreamVolumeInt(am, AudioManager.STREAM_MUSIC, 0) != getStreamMinVolumeInt(am, AudioManager.STREAM_MUSIC,0)) {
            return false;
        }

        // stream 11: assistant stream
        if (getStreamVolumeInt(am, 11, 0) != getStreamMinVolumeInt(am, 11, 0)) {
            return false;
        }
        return true;
    }

    /**
     * Any AudioManager exception is logged and replaced by defValue. Both helpers are called with
     * 0, so if both throw for a stream the results match and that stream counts as at its minimum.
     */
    private int getStreamVolumeInt(AudioManager am, int streamType, int defValue) {
        try {
            return am.getStreamVolume(streamType);
        } catch (Exception e) {
            Log.e(TAG, "(" + streamType + ") exception : " + e.getMessage());
        }
        return defValue;
    }

    private int getStreamMinVolumeInt(AudioManager am, int streamType, int defValue) {
        try {
            return am.getStreamMinVolume(streamType);
        } catch (Exception e) {
            Log.e(TAG, "(" + streamType + ") exception : " + e.getMessage());
        }
        return defValue;
    }
}
