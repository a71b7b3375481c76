/*
 * Lists the registered actions, looks them up by key and runs them. execute splits on the key: the
 * open-app option launches an app or a shortcut at once, and any other key, except the none
 * option, is handed to a short-lived scheduler. That scheduler calls executeAction, which shows a
 * debug toast and then calls fetch on the shared ActionManager. fetch runs the action's dispatcher
 * and posts a failure toast to the main looper if the dispatcher returns false or throws.
 */
package com.samsung.android.app.galaxyregistry.feature.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.feature.action.dispatcher.AbsActionDispatcher;
import com.samsung.android.app.galaxyregistry.quickaction.ShortcutTrampoline;
import com.samsung.android.app.galaxyregistry.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class ActionManager {
    private static final String TAG = "ActionManager";
    /**
     * Debug toasts appear only on userdebug builds.
     */
    private static final boolean DEBUG = Build.TYPE.equals("userdebug");

    public Map<String, String> getActions(Context context) {
        return getActions(context, Action.FLAG_NONE);
    }

    /**
     * Keeps actions whose flags contain every requested bit. For example, with FLAG_BACK_TAP (2),
     * share_screenshot has 2|4=6, and 6&2=2, so it is kept, while toggle_flashlight has 4&2=0 and
     * is dropped. FLAG_NONE (0) keeps every action. The LinkedHashMap preserves registry order,
     * and on a duplicate key the first title wins.
     */
    public Map<String, String> getActions(Context context, int categoryFlags) {
        return ActionRegistry.ACTIONS.stream()
            .filter(it -> (it.getCategoryFlags() & categoryFlags) == categoryFlags)
            .filter(it -> it.isAvailable(context))
            .collect(
                Collectors.toMap(it -> it.getKey(), it -> it.getTitle(context),
                    (v1, v2) -> v1, () -> new LinkedHashMap<>()
                )
            );
    }

    /**
     * Does nothing when the action has no dispatcher. Toasts are posted through a main-looper
     * Handler because this runs on the scheduler thread when reached from execute.
     */
    public void fetch(Context context, String key) {
        final Action action = findAction(context, key);
        if (action == null) {
            Log.e(TAG, "invalid action : " + key);
            return;
        }
        final AbsActionDispatcher dispatcher = action.getDispatcher();
        if (dispatcher != null) {
            boolean success = false;
            try {
                success = dispatcher.run(context, key);
            } catch (Exception e) {
                Log.e(TAG, "failed to fetch an action : " + e.getMessage());
            } finally {
                if (!success) {
                    new Handler(Looper.getMainLooper())
                        .post(() ->  Toast.makeText(context, context.getString(R.string.action_failed_message, action.getTitle(context)),
                            Toast.LENGTH_SHORT).show());
                }
            }
        }
    }

    public Intent getConfigActivity(Context context, String key) {
        Action action = findAction(context, key);
        if (action == null) {
            Log.e(TAG, "invalid action : " + key);
            return null;
        }
        return action.getConfigIntent(context);
    }

    /**
     * Returns the first available action with a matching key; a null key matches none, and the
     * result is then null.
     */
    private Action findAction(Context context, String key) {
        return ActionRegistry.ACTIONS.stream()
            .filter(it -> it.getKey().equals(key))
            .filter(it -> it.isAvailable(context))
            .findFirst()
            .orElse(null);
    }

    /**
     * For "option_open_app", value must not be null. It holds either a shortcut spec starting with
     * EXTRA_SHORTCUT_ID or a flattened component name. "option_none" is a no-op. Any other key
     * runs 50 ms later on a new single-thread scheduler, shut down once that run is done.
     */
    public void execute(Context context, String key, String value) {
        if (Constants.CommonOptions.OPTION_OPEN_APP.equals(key)) {
            // Shortcut specs are told apart from component names only by this prefix.
            if (value.startsWith(Intent.EXTRA_SHORTCUT_ID)) {
                launchShortcut(context, value);
            } else {
                launchOpenApp(context, value);
            }
        } else if (!Constants.CommonOptions.OPTION_NONE.equals(key)) {
            // shutdown still lets the already scheduled task run, and the executor's thread ends
            // once it finishes.
            ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
            executor.schedule(() -> executeAction(context, key), 50, TimeUnit.MILLISECONDS);
            executor.shutdown();
        }
    }

    private void executeAction(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            // The title doubles as the toast text; a key that is not listed yields an empty
            // string, and no toast is shown.
            String message = getActions(context).getOrDefault(key, "");

            if (DEBUG && !TextUtils.isEmpty(message)) {
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context,
                    message, Toast.LENGTH_SHORT).show()
                );
            }
            FeatureFactory.getFactory().getActionManager().fetch(context, key);
        }
    }

    private void launchOpenApp(Context context, String componentName) {
        if (TextUtils.isEmpty(componentName)) {
            Log.i(TAG, "component name is empty");
            return;
        }
        // unflattenFromString needs a "package/class" form and returns null without a slash.
        ComponentName component = ComponentName.unflattenFromString(componentName);
        if (component == null) {
            Log.i(TAG, "invalid component name : " + componentName);
            return;
        }

        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setComponent(component);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            | Intent.FLAG_FROM_BACKGROUND);
        Utils.launchIntent(context, launchIntent);
    }

    private void launchShortcut(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            Log.i(TAG, "shortcut value is empty");
            return;
        }
        // Expects prefix/id/package, for example
        // "android.intent.extra.shortcut.ID/abc/com.example.app" gives id "abc" and package
        // "com.example.app". An id that contains a slash yields more than three parts and is
        // rejected.
        String[] split = value.split("/");
        if (split == null || split.length != 3) {
            Log.i(TAG, "invalid shortcut value");
            return;
        }
        String id = split[1];
        String packageName = split[2];
        // The trampoline activity receives the package and shortcut id as extras and starts the
        // shortcut.
        Intent intent = new Intent(context, ShortcutTrampoline.class);
        intent.putExtra(Intent.EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ID, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
            | Intent.FLAG_FROM_BACKGROUND);
        Utils.launchIntent(context, intent);
    }
}
