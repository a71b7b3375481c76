/*
 * Exercises ActionManager and its dispatchers against the Robolectric host. The run helper
 * executes an action by key, then sleeps and idles the main looper every 50 ms for up to about 5 s
 * until a condition holds. Conditions read what the command provider recorded (checked states,
 * last action id and JSON value), toasts, logs, broadcasts and started activities. Host.install
 * must precede actions that need a command provider; the failure test runs one first without it.
 * tearDown clears the country code and the command provider's recorded state, which otherwise leak
 * between tests.
 */
package com.samsung.android.app.galaxyregistry.feature.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.samsung.android.app.galaxyregistry.Host;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.feature.action.dispatcher.LiveCaptionActionDispatcher;
import com.samsung.android.app.galaxyregistry.feature.action.dispatcher.PopupWindowCommandActionDispatcher;
import com.samsung.android.app.galaxyregistry.feature.action.dispatcher.SoundMuteActionDispatcher;
import com.samsung.android.app.galaxyregistry.quickaction.ShortcutTrampoline;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.sdk.command.action.CommandAction;
import com.samsung.android.sdk.command.provider.CommandProviderStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ActionManagerTest {
    /**
     * Command URI prefix of the system UI command provider that Host.install registers; each
     * command name is appended to it.
     */
    private static final String SYSTEMUI = "command://com.android.systemui.command/";
    /**
     * Live caption command on the accessibility command provider.
     */
    private static final String CAPTION = "command://com.samsung.accessibility.command/LiveCaptionRoutine";

    private Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        SemCscFeature.set("CountryISO", "");
        CommandProviderStandIn.reset();
    }

    /** Runs the action as back tap, side key and force touch do, and waits until done holds. */
    private void run(String key, String value, BooleanSupplier done) throws InterruptedException {
        new ActionManager().execute(mApp, key, value);
        // The loop alternates sleeping and idling so work finished on other threads and posted
        // back can run: 100 rounds of 50 ms give about 5 s before the assertion fails with the key
        // as message.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(key, done.getAsBoolean());
    }

    private static BooleanSupplier payload(String id, String json) {
        // True only when the last action went to this id and its value equals the JSON string
        // exactly, key order and spacing included.
        return () -> id.equals(CommandProviderStandIn.getLastActionId())
                && json.equals(CommandProviderStandIn.getLastAction().getString(CommandAction.KEY_VALUE));
    }

    private static BooleanSupplier toast(String text) {
        return () -> text.equals(ShadowToast.getTextOfLatestToast());
    }

    private BooleanSupplier logged(String message) {
        return () -> ShadowLog.getLogsForTag("ActionManager").stream().anyMatch(l -> l.msg.equals(message));
    }

    @Test
    public void everyActionRunsThroughTheManager() throws Exception {
        Host.install();
        // Snapshot of the live threads, so threads started by the actions can be told apart at the
        // end.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        run("toggle_flashlight", null, () -> CommandProviderStandIn.isChecked(SYSTEMUI + "set_flashlight"));
        // A second flashlight run must leave it unchecked, so the action flips the provider's
        // state rather than setting it.
        run("toggle_flashlight", null, () -> !CommandProviderStandIn.isChecked(SYSTEMUI + "set_flashlight"));
        run("toggle_auto_rotate", null, () -> CommandProviderStandIn.isChecked(SYSTEMUI + "set_autorotate"));
        run("toggle_live_caption", null, () -> CommandProviderStandIn.isChecked(CAPTION));
        run("toggle_mute_all", null, () -> CommandProviderStandIn.isChecked(SYSTEMUI + "mute_all_volume"));
        run("scroll_up", null, payload(SYSTEMUI + "scroll_up_down", "[{\"direction\":\"up\"}]"));
        run("scroll_down", null, payload(SYSTEMUI + "scroll_up_down", "[{\"direction\":\"down\"}]"));
        run("start_multi_window", null, payload(SYSTEMUI + "start_multiwindow", "{\"type\":\"Popup\"}"));
        run("show_notifications", null, payload(SYSTEMUI + "open_notification_panel", "[]"));
        run("show_recent_apps", null, payload(SYSTEMUI + "open_recentsapp", "[]"));

        // The host swallows the injected back key; a failure would add a toast, counted below.
        run("back_press", null, () -> true);

        // The broadcast list is empty before this action, so the screenshot request is entry 0
        // checked below.
        run("share_screenshot", null, () -> !shadowOf(mApp).getBroadcastIntents().isEmpty());
        Intent capture = shadowOf(mApp).getBroadcastIntents().get(0);
        assertEquals("com.samsung.android.capture.ScreenshotExecutor", capture.getAction());
        // With no capture mode stored, the request carries origin 5 and an empty JSON list as
        // packageName; the next test shows that mode_basic drops packageName.
        assertEquals(5, capture.getIntExtra("capturedOrigin", 0));
        assertEquals("[]", capture.getStringExtra("packageName"));

        run("launch_google_assistant", null, () -> shadowOf(mApp).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VOICE_COMMAND, shadowOf(mApp).getNextStartedActivity().getAction());

        mApp.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("l", "copied"));
        run("show_last_clip_data", null, toast("copied"));
        // The clipboard toast must be the only one so far, so none of the earlier actions reported
        // a failure.
        assertEquals(1, ShadowToast.shownToastCount());

        // The value is package/activity; the start is recorded by the time execute returns, so no
        // polling is needed.
        new ActionManager().execute(mApp, "option_open_app", "com.example.mail/com.example.mail.Inbox");
        assertEquals("com.example.mail.Inbox", shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        Intent compose = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:someone@example.com"));
        Host.addShortcut(mApp.getPackageName(), "compose", "Compose", compose, ShortcutInfo.FLAG_DYNAMIC);
        // For a shortcut the value joins the shortcut id extra name, the id and the package with
        // slashes; the manager then starts ShortcutTrampoline, not the shortcut's intent.
        new ActionManager().execute(mApp, "option_open_app", Intent.EXTRA_SHORTCUT_ID + "/compose/" + mApp.getPackageName());
        Intent trampoline = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ShortcutTrampoline.class.getName(), trampoline.getComponent().getClassName());
        // Creating the trampoline with that intent must start the shortcut's mailto intent and
        // finish at once.
        assertTrue(Robolectric.buildActivity(ShortcutTrampoline.class, trampoline).create().get().isFinishing());
        assertEquals(compose.getData(), shadowOf(mApp).getNextStartedActivity().getData());

        // The threads that ran the actions end with them.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                thread.join(1000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
    }

    @Test
    public void screenshotSharesOnlyInShareModeAndAssistantIsHiddenInChina() throws Exception {
        Host.install();
        // With mode_basic stored as capture mode, the screenshot request carries no packageName
        // extra.
        Repository.putString(mApp, "config_capture_mode", "mode_basic");
        run("share_screenshot", null, () -> !shadowOf(mApp).getBroadcastIntents().isEmpty());
        assertFalse(shadowOf(mApp).getBroadcastIntents().get(0).hasExtra("packageName"));

        // With country ISO CN the assistant action is left out of the action map, and running it
        // logs the same invalid action message an unknown key does.
        SemCscFeature.set("CountryISO", "CN");
        assertFalse(new ActionManager().getActions(mApp).containsKey("launch_google_assistant"));
        run("launch_google_assistant", null, logged("invalid action : launch_google_assistant"));
        run("no_such_action", null, logged("invalid action : no_such_action"));
        // option_none must do nothing: after idling there is no started activity and no toast.
        new ActionManager().execute(mApp, "option_none", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void failuresShowTheirToasts() throws Exception {
        // No command provider answers yet: the command fails to load.
        run("toggle_flashlight", null, toast(mApp.getString(R.string.action_failed_message,
                mApp.getString(R.string.toggle_flashlight))));
        Host.install();
        run("show_last_clip_data", null, toast(mApp.getString(R.string.action_failed_clipboard_is_empty)));
        // The failure message set on the command provider selects the toast: no foreground app and
        // an unsupported foreground app each have their own text.
        CommandProviderStandIn.setFailureMessage("NoExistForegroundApp");
        run("start_multi_window", null, toast(mApp.getString(R.string.action_failed_popup_window_no_app)));
        CommandProviderStandIn.setFailureMessage("NoSupportPopupForegroundApp");
        run("start_multi_window", null, toast(mApp.getString(R.string.action_failed_popup_window_no_support)));
        // A failure without a message shows the general text.
        new PopupWindowCommandActionDispatcher().onFinished(mApp, SYSTEMUI + "start_multiwindow", 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mApp.getString(R.string.action_failed_message_general), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveCaptionFlipsItsSettingOnlyWhereItsScreenResolves() {
        LiveCaptionActionDispatcher dispatcher = new LiveCaptionActionDispatcher();
        // While nothing resolves the live caption settings action, run returns false and leaves
        // the secure setting unwritten, so it still reads the default -1.
        assertFalse(dispatcher.run(mApp, "toggle_live_caption"));
        assertEquals(-1, Settings.Secure.getInt(mApp.getContentResolver(), "odi_captions_enabled", -1));
        ResolveInfo screen = new ResolveInfo();
        screen.activityInfo = new ActivityInfo();
        screen.activityInfo.packageName = "com.android.settings";
        screen.activityInfo.name = "LiveCaption";
        // Once the action resolves to an activity, each run flips odi_captions_enabled: unset to
        // 1, then 1 to 0.
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.settings.action.live_caption"), screen);
        assertTrue(dispatcher.run(mApp, "toggle_live_caption"));
        assertEquals(1, Settings.Secure.getInt(mApp.getContentResolver(), "odi_captions_enabled", -1));
        assertTrue(dispatcher.run(mApp, "toggle_live_caption"));
        assertEquals(0, Settings.Secure.getInt(mApp.getContentResolver(), "odi_captions_enabled", -1));
    }

    @Test
    public void soundMuteFollowsTheAudioState() {
        Host.install();
        AudioManager audio = mApp.getSystemService(AudioManager.class);
        // With the ringer normal the dispatcher sends mute_all_volume checked each time, so the
        // second call mutes again.
        new SoundMuteActionDispatcher().run(mApp, "toggle_mute_all");
        assertTrue(CommandProviderStandIn.isChecked(SYSTEMUI + "mute_all_volume"));
        new SoundMuteActionDispatcher().run(mApp, "toggle_mute_all");
        assertTrue("ringer still normal: mutes again", CommandProviderStandIn.isChecked(SYSTEMUI + "mute_all_volume"));
        // Once the ringer is silent and the music stream and stream 11 are at volume 0, the next
        // call sends the command unchecked.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        audio.setStreamVolume(11, 0, 0);
        new SoundMuteActionDispatcher().run(mApp, "toggle_mute_all");
        assertFalse(CommandProviderStandIn.isChecked(SYSTEMUI + "mute_all_volume"));
    }
}
