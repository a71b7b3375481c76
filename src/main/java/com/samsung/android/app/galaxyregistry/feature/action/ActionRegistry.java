/*
 * Builds, once at class load, the ordered list of every action the app offers, pairing each key
 * with its title, trigger categories and dispatcher. ActionManager reads this list for both
 * listing and lookup, so the order here is the order shown to users, and the first entry wins for
 * any repeated key. Two entries choose their dispatcher from build-time Rune flags.
 */
package com.samsung.android.app.galaxyregistry.feature.action;

import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.Rune;
import com.samsung.android.app.galaxyregistry.feature.action.dispatcher.BackKeyActionDispatcher;
import com.samsung.android.app.galaxyregistry.feature.action.dispatcher.CaptureAndShareActionDispatcher;
import com.samsung.android.app.galaxyregistry.feature.action.dispatcher.ClipboardActionDispatcher;
import com.samsung.android.app.galaxyregistry.feature.action.dispatcher.DefaultCommandActionDispatcher;
import com.samsung.android.app.galaxyregistry.feature.action.dispatcher.GoogleAssistantActionDispatcher;
import com.samsung.android.app.galaxyregistry.feature.action.dispatcher.LiveCaptionActionDispatcher;
import com.samsung.android.app.galaxyregistry.feature.action.dispatcher.PopupWindowCommandActionDispatcher;
import com.samsung.android.app.galaxyregistry.feature.action.dispatcher.ScrollDownCommandActionDispatcher;
import com.samsung.android.app.galaxyregistry.feature.action.dispatcher.ScrollUpCommandActionDispatcher;
import com.samsung.android.app.galaxyregistry.feature.action.dispatcher.SoundMuteActionDispatcher;
import com.samsung.android.app.galaxyregistry.feature.action.dispatcher.ToggleCommandActionDispatcher;

import java.util.LinkedList;
import java.util.List;

public final class ActionRegistry {

    /**
     * Mutable and public, so anything added at run time also appears in listings and lookups.
     */
    public static final List<Action> ACTIONS = new LinkedList<>();

    static {
        // Uses the ScreenshotAction subclass, so this entry supplies a settings screen.
        ACTIONS.add(new ScreenshotAction(
            "share_screenshot",
            R.string.share_screenshot,
            Action.FLAG_BACK_TAP | Action.FLAG_POWER_LONG_PRESS,
            new CaptureAndShareActionDispatcher()
        ));

        // GoogleAssistantAction hides this entry on devices whose country code is CN.
        ACTIONS.add(new GoogleAssistantAction(
            "launch_google_assistant",
            R.string.launch_google_assistant,
            Action.FLAG_BACK_TAP | Action.FLAG_POWER_LONG_PRESS,
            new GoogleAssistantActionDispatcher()
        ));

        ACTIONS.add(new Action(
            "start_multi_window",
            R.string.start_popup_window,
            Action.FLAG_FORCE_TOUCH | Action.FLAG_BACK_TAP,
            new PopupWindowCommandActionDispatcher()
        ));

        // FLAG_NONE means it passes only an unfiltered listing, where the requested flags are 0,
        // and is left out of every category-specific list.
        ACTIONS.add(new Action(
            "show_last_clip_data",
            R.string.show_last_clip_data,
            Action.FLAG_NONE,
            new ClipboardActionDispatcher()
        ));

        ACTIONS.add(new Action(
            "toggle_flashlight",
            R.string.toggle_flashlight,
            Action.FLAG_POWER_LONG_PRESS,
            new ToggleCommandActionDispatcher()
        ));

        ACTIONS.add(new Action(
            "toggle_auto_rotate",
            R.string.toggle_auto_rotate,
            Action.FLAG_POWER_LONG_PRESS,
            new ToggleCommandActionDispatcher()
        ));

        // Picks the dedicated dispatcher only when the Rune feature flag is on, and otherwise
        // falls back to the generic toggle dispatcher; the choice is fixed when the class loads.
        ACTIONS.add(new Action(
            "toggle_live_caption",
            R.string.toggle_live_caption,
            Action.FLAG_POWER_LONG_PRESS | Action.FLAG_FORCE_TOUCH,
            Rune.FEATURE_INTERNAL_ACTION_LIVE_CAPTION
                ? new LiveCaptionActionDispatcher()
                : new ToggleCommandActionDispatcher()
        ));

        ACTIONS.add(new Action(
            "toggle_mute_all",
            R.string.toggle_mute_all,
            Action.FLAG_POWER_LONG_PRESS | Action.FLAG_FORCE_TOUCH,
            Rune.FEATURE_INTERNAL_ACTION_SOUND_MUTE
                ? new SoundMuteActionDispatcher()
                : new ToggleCommandActionDispatcher()
        ));

        ACTIONS.add(new Action(
            "scroll_up",
            R.string.scroll_up,
            Action.FLAG_NONE,
            new ScrollUpCommandActionDispatcher()
        ));

        ACTIONS.add(new Action(
            "scroll_down",
            R.string.scroll_down,
            Action.FLAG_NONE,
            new ScrollDownCommandActionDispatcher()
        ));

        // FLAG_ALL makes these last three entries appear under every trigger category.
        ACTIONS.add(new Action("show_notifications",
            R.string.show_notifications,
            Action.FLAG_ALL,
            new DefaultCommandActionDispatcher()
        ));

        ACTIONS.add(new Action("show_recent_apps",
            R.string.show_recent_apps,
            Action.FLAG_ALL,
            new DefaultCommandActionDispatcher()
        ));

        ACTIONS.add(new Action("back_press",
            R.string.back_press,
            Action.FLAG_ALL,
            new BackKeyActionDispatcher()
        ));
    }
}
