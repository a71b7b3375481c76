/*
 * A singleton that finds external content providers answering the command-provider intent and
 * talks to them through ContentResolver.call. getProviders lists each provider as an authority and
 * package pair. loadCommand and performAction take the authority from a command URI, pass the full
 * URI as the call argument and read the reply bundle. The context is held in a static weak
 * reference that every getInstance call replaces, so the instance works with whichever context was
 * passed last, and that context must still be alive. Failures are logged, and then loadCommand
 * returns null and performAction skips the callback.
 */
package com.samsung.android.app.galaxyregistry.feature.command;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.samsung.android.sdk.command.Command;
import com.samsung.android.sdk.command.action.CommandAction;
import com.samsung.android.sdk.command.provider.ICommandActionCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommandManager {

    private static final String TAG = "CommandManager";
    /**
     * Guards only the creation of sInstance; mContext is replaced before the lock is taken.
     */
    private static final Object mLock = new Object();
    private static CommandManager sInstance;
    /**
     * getContext and getContentResolver dereference this with no check, so a cleared reference
     * throws inside the callers' try blocks or, in getProviders, to the caller.
     */
    private static WeakReference<Context> mContext = null;
    /**
     * Bundle keys and method names shared with the provider side; a METHOD_ value is sent as the
     * call method and the command URI as its argument.
     */
    final String KEY_RESPONSE_CODE = "response_code";
    final String KEY_RESPONSE_MESSAGE = "response_message";
    final String KEY_COMMAND_LIST = "command_list";
    final String KEY_COMMAND = "command";
    final String KEY_ACTION = "action";
    final String METHOD_CREATE = "method_CREATE";
    final String METHOD_LOAD = "method_LOAD";
    final String METHOD_ACTION = "method_ACTION";

    /**
     * The context is not kept here; it lives in the static mContext.
     */
    private CommandManager(Context context) {}

    /**
     * Even when the instance already exists, the reference is overwritten, so all holders of the
     * singleton use the context of the most recent caller.
     */
    public static CommandManager getInstance(Context context) {
        mContext = new WeakReference<Context>(context);
        synchronized (mLock) {
            if (sInstance == null) {
                sInstance = new CommandManager(context);
            }
            return sInstance;
        }
    }

    private Context getContext() {
        return mContext.get();
    }

    private ContentResolver getContentResolver() {
        return mContext.get().getContentResolver();
    }

    public List<Pair<String, String>> getProviders() {
        List<Pair<String, String>> providerList = new ArrayList<>();

        Intent intent = new Intent("com.samsung.android.sdk.command.COMMAND_PROVIDER");
        List<ResolveInfo> providers = getContext().getPackageManager().queryIntentContentProviders(intent, 0);

        if (providers != null) {
            for (ResolveInfo info : providers) {
                // The authority stored here is the same one loadCommand and performAction later
                // read from a command URI.
                providerList.add(new Pair<>(info.providerInfo.authority, info.providerInfo.packageName));
            }
        }

        return providerList;
    }

    public Command loadCommand(String fullUri) {
        try {
            // The authority selects the provider; the full URI is sent as the arg so the provider
            // can tell which command is meant.
            String authority = Uri.parse(fullUri).getAuthority();
            Bundle bundle = getContentResolver().call(authority, METHOD_LOAD, fullUri, null);
            if (bundle == null) {
                Log.e(TAG, "failed to load a command (bundle is null) : " + fullUri);
                return null;
            }

            // A missing command key is rejected before the response code is read, so a reply with
            // only a code also yields null.
            if (!bundle.containsKey(KEY_COMMAND)) {
                Log.e(TAG, "failed to load a command (command is null) : " + fullUri);
                return null;
            }

            int responseCode = bundle.getInt(KEY_RESPONSE_CODE);
            // Only response codes 1 or 3 produce a Command; any other code or a null command
            // bundle falls through to the log and null return below.
            if (responseCode == 1 || responseCode == 3) {
                Bundle commandBundle = bundle.getParcelable(KEY_COMMAND);
                if (commandBundle != null) {
                    return new Command(commandBundle);
                }
            }
        } catch(Exception e) {
            Log.e(TAG, e.getMessage());
        }

        Log.e(TAG, "failed to load a command : " + fullUri);
        return null;
    }

    public void performAction(String fullUri, CommandAction requiredAction, ICommandActionCallback callback) {
        try {
            Bundle bundleIn = new Bundle();
            // A null requiredAction throws here and ends in the catch below, with no callback.
            bundleIn.putBundle(KEY_ACTION, requiredAction.getDataBundle());

            String authority = Uri.parse(fullUri).getAuthority();
            Bundle bundleOut = getContentResolver().call(authority, METHOD_ACTION, fullUri, bundleIn);

            // When the reply is null or the call throws, onActionFinished is never invoked, so
            // callers cannot rely on it always arriving.
            if (bundleOut != null) {
                int responseCode = bundleOut.getInt(KEY_RESPONSE_CODE);
                String responseMessage = bundleOut.getString(KEY_RESPONSE_MESSAGE);
                Log.d(TAG, "perform command action : " + responseCode + ", " + responseMessage);

                if (callback != null) {
                    callback.onActionFinished(responseCode, responseMessage);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
