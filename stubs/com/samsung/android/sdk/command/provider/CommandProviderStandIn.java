// Stand-in for the phone's command providers (SystemUI's and accessibility's), one class registered
// for both authorities: loads command:// ids and performs the actions sent to them.
package com.samsung.android.sdk.command.provider;

import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.compat.CallProviderStandIn;

import com.samsung.android.sdk.command.Command;
import com.samsung.android.sdk.command.action.CommandAction;
import com.samsung.android.sdk.command.template.CommandTemplate;
import com.samsung.android.sdk.command.template.ToggleTemplate;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandProviderStandIn extends CallProviderStandIn {
    private static final String SYSTEMUI = "command://com.android.systemui.command/";
    private static final String ACCESSIBILITY = "command://com.samsung.accessibility.command/";
    private static final List<String> TOGGLES = Arrays.asList(
            SYSTEMUI + "set_flashlight", SYSTEMUI + "set_autorotate", SYSTEMUI + "mute_all_volume",
            SYSTEMUI + "mute_volume_all", ACCESSIBILITY + "LiveCaptionRoutine");
    private static final List<String> STATELESS = Arrays.asList(
            SYSTEMUI + "start_multiwindow", SYSTEMUI + "share_screenshot", SYSTEMUI + "scroll_up_down",
            SYSTEMUI + "open_notification_panel", SYSTEMUI + "open_recentsapp", SYSTEMUI + "back");

    private static final String METHOD_LOAD = "method_LOAD";
    private static final String METHOD_ACTION = "method_ACTION";
    private static final String KEY_RESPONSE_CODE = "response_code";
    private static final String KEY_RESPONSE_MESSAGE = "response_message";
    private static final String KEY_COMMAND = "command";
    private static final String KEY_ACTION = "action";
    private static final int RESPONSE_SUCCESS = 1;
    private static final int RESPONSE_FAIL = 2;
    private static final int STATUS_AVAILABLE = 1;

    private static final Map<String, Boolean> sChecked = new HashMap<>();
    private static String sFailureMessage;
    private static String sLastActionId;
    private static Bundle sLastAction;

    static {
        reset();
    }

    /** Turns every toggle off and forgets the failure message and the last action. */
    public static synchronized void reset() {
        for (String id : TOGGLES) {
            sChecked.put(id, false);
        }
        sFailureMessage = null;
        sLastActionId = null;
        sLastAction = null;
    }

    /** Every following action answers a failure with this message; null answers success again. */
    public static synchronized void setFailureMessage(String message) {
        sFailureMessage = message;
    }

    public static synchronized boolean isChecked(String commandId) {
        return Boolean.TRUE.equals(sChecked.get(commandId));
    }

    public static synchronized String getLastActionId() {
        return sLastActionId;
    }

    /** The data bundle of the last action sent (see CommandAction's KEY_ and TYPE_ constants). */
    public static synchronized Bundle getLastAction() {
        return sLastAction;
    }

    @Override
    public Bundle call(String authority, String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if (arg == null || !authority.equals(Uri.parse(arg).getAuthority())
                || !(TOGGLES.contains(arg) || STATELESS.contains(arg))) {
            return failure(out, "UnknownCommand");
        }
        synchronized (CommandProviderStandIn.class) {
            if (METHOD_LOAD.equals(method)) {
                Bundle command = new Bundle();
                command.putInt(Command.KEY_STATUS, STATUS_AVAILABLE);
                command.putBundle(Command.KEY_TEMPLATE, (TOGGLES.contains(arg)
                        ? new ToggleTemplate(sChecked.get(arg))
                        : new CommandTemplate(CommandTemplate.TYPE_STATELESS)).toBundle());
                out.putInt(KEY_RESPONSE_CODE, RESPONSE_SUCCESS);
                out.putBundle(KEY_COMMAND, command);
                return out;
            }
            if (!METHOD_ACTION.equals(method)) {
                return null;
            }
            Bundle action = extras != null ? extras.getBundle(KEY_ACTION) : null;
            sLastActionId = arg;
            sLastAction = action;
            if (sFailureMessage != null) {
                return failure(out, sFailureMessage);
            }
            if (action == null) {
                return failure(out, "NoAction");
            }
            if (TOGGLES.contains(arg)) {
                if (action.getInt(CommandAction.KEY_TYPE) != CommandAction.TYPE_BOOLEAN) {
                    return failure(out, "InvalidAction");
                }
                sChecked.put(arg, action.getBoolean(CommandAction.KEY_VALUE));
            }
            out.putInt(KEY_RESPONSE_CODE, RESPONSE_SUCCESS);
            return out;
        }
    }

    private static Bundle failure(Bundle out, String message) {
        out.putInt(KEY_RESPONSE_CODE, RESPONSE_FAIL);
        out.putString(KEY_RESPONSE_MESSAGE, message);
        return out;
    }
}
