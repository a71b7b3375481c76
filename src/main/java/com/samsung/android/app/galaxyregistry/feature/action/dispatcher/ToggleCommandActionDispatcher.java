/*
 * Command dispatcher for on/off commands. getCommandAction asks for the opposite of the toggle
 * template's current state, so a checked toggle is sent false, and any other template type gets
 * CommandAction.DEFAULT_ACTION. No callback is set, so failures are only logged.
 */
package com.samsung.android.app.galaxyregistry.feature.action.dispatcher;

import com.samsung.android.sdk.command.Command;
import com.samsung.android.sdk.command.action.BooleanAction;
import com.samsung.android.sdk.command.action.CommandAction;
import com.samsung.android.sdk.command.template.CommandTemplate;
import com.samsung.android.sdk.command.template.ToggleTemplate;

public class ToggleCommandActionDispatcher extends CommandActionDispatcher{
    @Override
    protected CommandAction getCommandAction(Command cmd) {
        final CommandTemplate template = cmd.getCommandTemplate();
        // type 2: toggle template
        if (template.getTemplateType() == CommandTemplate.TYPE_TOGGLE) {
            return new BooleanAction(!((ToggleTemplate) template).isChecked());
        }
        return CommandAction.DEFAULT_ACTION;
    }

    @Override
    protected ActionResultCallback getCallback() {
        return null;
    }
}
