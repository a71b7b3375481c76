/*
 * Handles backup and restore request broadcasts for the app's Repository settings. onReceive
 * parses the extras into a BackupRestoreParameterSet and drops requests with an unknown action or
 * missing or invalid extras. It then starts a worker thread for backup or restore, or interrupts
 * that thread on a user cancel. A backup serializes device metadata and the listed Repository keys
 * to JSON, encrypts it with the session key, writes it to the private files directory, and copies
 * it out with FileShareHelper. A restore runs the reverse, re-applies the quick-action states, and
 * then every attempt ends in a permission-guarded response broadcast.
 */
package com.samsung.android.app.galaxyregistry.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.samsung.android.app.galaxyregistry.BuildConfig;
import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.Constants.BackupRestore.BackupFileKeys;
import com.samsung.android.app.galaxyregistry.Constants.BackupRestore.ExtraKeys;
import com.samsung.android.app.galaxyregistry.Constants.BackupRestore.Intents;
import com.samsung.android.app.galaxyregistry.Constants.BackupRestore.RequestAction;
import com.samsung.android.app.galaxyregistry.Constants.BackupRestore.ResponseAction;
import com.samsung.android.app.galaxyregistry.Constants.BackupRestore.ResponseErrorCode;
import com.samsung.android.app.galaxyregistry.Rune;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.quickaction.sidekey.SideKeyUtils;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.util.Cryptography;
import com.samsung.android.app.galaxyregistry.util.Utils;
import com.samsung.android.smartswitchfileshare.FileShareHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Locale;
import java.util.Set;

public class BackupAndRestoreReceiver extends BroadcastReceiver {
    private static final String TAG = "BackupAndRestoreReceiver";
    /**
     * Holds the worker started by this receiver instance, so a cancel can interrupt only a thread
     * this same instance started.
     */
    private Thread mThread;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Receive : " + intent);
        // Extras are read once here. The validity checks and the worker thread all use this
        // snapshot, not the intent.
        BackupRestoreParameterSet parameterSet = new BackupRestoreParameterSet(intent);

        if (Rune.DEBUG_BACKUP_AND_RESTORE_RECEIVER) {
            printIntent(intent);
        }

        if (parameterSet.hasInvalidActionName()) {
            Log.d(TAG, "Invalid action name");
            return;
        }

        // The action name is checked first. An unrelated broadcast is dropped at debug level,
        // while a matching request with bad extras logs an error.
        if (parameterSet.hasInvalidParameters()) {
            Log.e(TAG, "Invalid parameters");
            return;
        }

        if (parameterSet.isBackupRequest()) {
            if (parameterSet.isUserCancel()) {
                Log.i(TAG, "Cancel backup");

                interruptRunningThread();
            } else {
                Log.i(TAG, "Start backup");
                // The work runs on its own thread, so the file I/O and encryption happen outside
                // onReceive.
                mThread = new Thread(() -> {
                    tryBackup(context, parameterSet);
                });
                mThread.start();
            }
        } else if (parameterSet.isRestoreRequest()) {
            if (parameterSet.isUserCancel()) {
                Log.i(TAG, "Cancel restore");

                interruptRunningThread();
            } else {
                Log.i(TAG, "Start restore");
                mThread = new Thread(() -> {
                    tryRestore(context, parameterSet);
                });
                mThread.start();
            }
        }
    }

    /**
     * Interrupts only a thread that exists and is still alive. If nothing started or the work
     * already finished, it does nothing.
     */
    private void interruptRunningThread() {
        if (mThread != null) {
            if (mThread.isAlive()) {
                mThread.interrupt();
            }
        }
    }

    /**
     * The IOException handler must come before the general Exception one. I/O failures report
     * INVALID_DATA, and any other failure reports UNKNOWN_ERROR. The file is written to the
     * private files directory first and then copied to the destination the request intent
     * describes.
     */
    private void tryBackup(Context context, BackupRestoreParameterSet parameterSet) {
        try {
            File backupFilePath = context.getFilesDir();
            File backupFile = new File(backupFilePath, Constants.BackupRestore.BACKUP_FILE_NAME);
            FileShareHelper fileShareHelper = new FileShareHelper(context, TAG);

            writeBackupFile(context, backupFile, parameterSet);
            fileShareHelper.copy(backupFile, parameterSet.intent);

            Log.i(TAG, "Success backup");
            sendResponse(context, Intents.RESPONSE_BACKUP_REGISTAR, ResponseAction.SUCCESS,
                    ResponseErrorCode.SUCCESS, parameterSet.source, parameterSet.sessionTime);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            sendResponse(context, Intents.RESPONSE_BACKUP_REGISTAR, ResponseAction.FAIL,
                    ResponseErrorCode.INVALID_DATA, parameterSet.source, parameterSet.sessionTime);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            sendResponse(context, Intents.RESPONSE_BACKUP_REGISTAR, ResponseAction.FAIL,
                    ResponseErrorCode.UNKNOWN_ERROR, parameterSet.source, parameterSet.sessionTime);
        }
    }

    /**
     * Top-level fields hold file and device metadata, and the settings sit in a nested repository
     * object. Each key is read with the default from its pair, so a key never set is saved as that
     * default. The version is what a restore checks before it accepts the file.
     */
    private void writeBackupFile(Context context, File backupFile, BackupRestoreParameterSet parameterSet) throws Exception {
        JsonObject jsonBackupFileData = new JsonObject();
        jsonBackupFileData.addProperty(BackupFileKeys.BACKUP_FILE_VERSION,
                Constants.BackupRestore.BACKUP_FILE_VERSION);
        jsonBackupFileData.addProperty(BackupFileKeys.BACKUP_FILE_LOCALE,
                Locale.getDefault().toString());
        jsonBackupFileData.addProperty(BackupFileKeys.BACKUP_FILE_CREATE_TIME,
                Instant.now().toString());
        jsonBackupFileData.addProperty(BackupFileKeys.APP_VERSION,
                BuildConfig.VERSION_NAME);
        jsonBackupFileData.addProperty(BackupFileKeys.MODEL,
                Build.MODEL);
        jsonBackupFileData.addProperty(BackupFileKeys.IS_TABLET,
                Utils.isTabletDevice());
        jsonBackupFileData.addProperty(BackupFileKeys.IS_FOLD,
                Utils.isFoldDevice());
        jsonBackupFileData.addProperty(BackupFileKeys.IS_FLIP,
                Utils.isFlipDevice());

        JsonObject jsonBackupFileDataRepository = new JsonObject();
        for (final Pair<String, String> pair : Constants.BackupRestore.BACKUP_RESTORE_STRING_REPOSITORY_KEYS) {
            Log.d(TAG, String.format("key = %s", pair.first));
            String value = Repository.getString(context, pair.first, pair.second);
            jsonBackupFileDataRepository.addProperty(pair.first, value);
        }

        for (final Pair<String, Boolean> pair : Constants.BackupRestore.BACKUP_RESTORE_BOOLEAN_REPOSITORY_KEYS) {
            Log.d(TAG, String.format("key = %s", pair.first));
            boolean value = Repository.getBoolean(context, pair.first, pair.second);
            jsonBackupFileDataRepository.addProperty(pair.first, value);
        }

        for (final Pair<String, Integer> pair : Constants.BackupRestore.BACKUP_RESTORE_INTEGER_REPOSITORY_KEYS) {
            Log.d(TAG, String.format("key = %s", pair.first));
            int value = Repository.getInt(context, pair.first, pair.second);
            jsonBackupFileDataRepository.addProperty(pair.first, value);
        }

        jsonBackupFileData.add(BackupFileKeys.REPOSITORY,
                jsonBackupFileDataRepository);

        // size counts top-level properties only, so the whole repository object counts as one.
        Log.i(TAG, "properties size : " + jsonBackupFileData.size());
        String jsonBackupFileDataString = jsonBackupFileData.toString();

        if (Rune.DEBUG_BACKUP_AND_RESTORE_RECEIVER)  {
            Log.i(TAG, jsonBackupFileDataString);
        }

        // The same session key and security level must be supplied to decrypt during restore.
        // Plain JSON is logged only when the debug flag is on.
        byte[] encryptedData = Cryptography.encrypt(jsonBackupFileDataString, parameterSet.sessionKey,
                parameterSet.securityLevel);
        Files.write(backupFile.toPath(), encryptedData);
    }

    /**
     * The copy must place the incoming file under BACKUP_FILE_NAME in the files directory, because
     * readBackupFile opens that fixed path. A missing file raises an IOException and yields
     * INVALID_DATA. The quick-action services are refreshed only after all values are written, so
     * they read the restored settings.
     */
    private void tryRestore(Context context, BackupRestoreParameterSet parameterSet) {
        try {
            File backupFilePath = context.getFilesDir();
            File backupFile = new File(backupFilePath, Constants.BackupRestore.BACKUP_FILE_NAME);
            FileShareHelper fileShareHelper = new FileShareHelper(context, TAG);

            fileShareHelper.copy(parameterSet.intent, backupFilePath);
            readBackupFile(context, backupFile, parameterSet);

            updateQuickActionsStateBySettings(context);

            Log.i(TAG, "Success restore");
            sendResponse(context, Intents.RESPONSE_RESTORE_REGISTAR, ResponseAction.SUCCESS,
                    ResponseErrorCode.SUCCESS, parameterSet.source, parameterSet.sessionTime);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            sendResponse(context, Intents.RESPONSE_RESTORE_REGISTAR, ResponseAction.FAIL,
                    ResponseErrorCode.INVALID_DATA, parameterSet.source, parameterSet.sessionTime);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            sendResponse(context, Intents.RESPONSE_RESTORE_REGISTAR, ResponseAction.FAIL,
                    ResponseErrorCode.UNKNOWN_ERROR, parameterSet.source, parameterSet.sessionTime);
        }
    }

    /**
     * The version is checked before any Repository write, so a mismatched file changes nothing and
     * ends as UNKNOWN_ERROR. A missing version or locale field, or a value of the wrong JSON type,
     * also throws and yields UNKNOWN_ERROR.
     */
    private void readBackupFile(Context context, File backupFile, BackupRestoreParameterSet parameterSet)
            throws Exception {
        byte[] encryptedData = Files.readAllBytes(backupFile.toPath());
        String decryptedData = Cryptography.decrypt(encryptedData, parameterSet.sessionKey,
                parameterSet.securityLevel);

        if (Rune.DEBUG_BACKUP_AND_RESTORE_RECEIVER)  {
            Log.i(TAG, decryptedData);
        }

        JsonObject jsonBackupFileData = (new Gson()).fromJson(decryptedData, JsonObject.class);
        Log.i(TAG, "properties size : " + jsonBackupFileData.size());

        // The backup locale is read once here and compared only for HOME_WIZARD_TOP_LEVEL_INFO
        // below.
        String version = jsonBackupFileData.get(
                BackupFileKeys.BACKUP_FILE_VERSION).getAsString();
        String locale = jsonBackupFileData.get(
                BackupFileKeys.BACKUP_FILE_LOCALE).getAsString();

        if (!TextUtils.equals(version, Constants.BackupRestore.BACKUP_FILE_VERSION)) {
            throw new Exception("Backup file's version is different from local");
        }

        JsonObject jsonBackupFileDataRepository = jsonBackupFileData
                .getAsJsonObject(BackupFileKeys.REPOSITORY);
        // Keys are written one at a time in the order strings, booleans, ints. A key missing from
        // the file, as in one from an older version, keeps its stored value.
        for (final Pair<String, String> pair : Constants.BackupRestore.BACKUP_RESTORE_STRING_REPOSITORY_KEYS) {
            Log.d(TAG, String.format("key = %s", pair.first));
            if (!jsonBackupFileDataRepository.has(pair.first)) {
                continue;
            }
            // The home configuration is locale dependent, so it is only restored for the same locale
            if (TextUtils.equals(pair.first, Constants.Policy.HOME_WIZARD_TOP_LEVEL_INFO) &&
                    !TextUtils.equals(locale, Locale.getDefault().toString())) {
                Log.w(TAG, "Backup file's locale is different from local");
            } else {
                String value = jsonBackupFileDataRepository.get(pair.first).getAsString();
                Repository.putString(context, pair.first, value);
            }

        }

        for (final Pair<String, Boolean> pair : Constants.BackupRestore.BACKUP_RESTORE_BOOLEAN_REPOSITORY_KEYS) {
            Log.d(TAG, String.format("key = %s", pair.first));
            if (!jsonBackupFileDataRepository.has(pair.first)) {
                continue;
            }
            // A stored string such as "true" is accepted by getAsBoolean. A value that cannot
            // convert throws partway through, after earlier keys have already been written.
            boolean value = jsonBackupFileDataRepository.get(pair.first).getAsBoolean();
            Repository.putBoolean(context, pair.first, value);
        }

        for (final Pair<String, Integer> pair : Constants.BackupRestore.BACKUP_RESTORE_INTEGER_REPOSITORY_KEYS) {
            Log.d(TAG, String.format("key = %s", pair.first));
            if (!jsonBackupFileDataRepository.has(pair.first)) {
                continue;
            }
            int value = jsonBackupFileDataRepository.get(pair.first).getAsInt();
            Repository.putInt(context, pair.first, value);
        }
    }

    /**
     * The result and error code tell the requester the outcome. Echoing source and sessionTime
     * lets it match the reply to its request. Only receivers holding WSS_PERMISSION get the
     * broadcast.
     */
    public void sendResponse(Context context, String action, int result, int errorCode,
                             String source, String sessionTime) {
        Intent intent = new Intent(action);
        intent.putExtra(ExtraKeys.RESULT, result);
        intent.putExtra(ExtraKeys.ERROR_CODE, errorCode);
        intent.putExtra(ExtraKeys.SOURCE, source);
        intent.putExtra(ExtraKeys.SESSION_TIME, sessionTime);

        if (Rune.DEBUG_BACKUP_AND_RESTORE_RECEIVER) {
            printIntent(intent);
        }

        context.sendBroadcast(intent, Constants.BackupRestore.WSS_PERMISSION);
        Log.i(TAG, "Send : " + intent);
    }

    /**
     * Logs each non-null extra as a key and value pair. It returns early when the intent has no
     * extras.
     */
    private void printIntent(Intent intent) {
        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            return;
        }

        Set<String> keys = bundle.keySet();

        if (keys == null) {
            return;
        }

        for (String key : keys) {
            Object value = bundle.get(key);

            if (value == null) {
                continue;
            }

            // The session key is never written to the log
            if (ExtraKeys.SESSION_KEY.equals(key)) {
                continue;
            }

            Log.d(TAG, String.format("intent : (%s, %s)", key, value));
        }
    }

    /**
     * Re-applies force touch, back tap and the power-key mapping from the values now in
     * Repository. The force-touch manager is fetched with the application context, not the
     * receiver's context.
     */
    private void updateQuickActionsStateBySettings(Context context) {
        FeatureFactory.getFactory().getForceTouchManager(context.getApplicationContext())
                .updateServiceStatusBySettings();
        FeatureFactory.getFactory().getBackTapManager().updateServiceStatusBySettings(context);
        SideKeyUtils.setSideKeyCustomizationInfo(context);
    }

    /**
     * Immutable snapshot of one request. A missing action code becomes RequestAction.UNDEFINED,
     * and a missing security level becomes LOW_SECURITY_LEVEL.
     */
    static class BackupRestoreParameterSet {
        public final Intent intent;
        public final String actionName;
        public final String source;
        public final String sessionKey;
        public final String sessionTime;
        public final int actionCode;
        public final int securityLevel;

        BackupRestoreParameterSet(Intent intent) {
            this.intent = intent;
            this.actionName = intent.getAction();
            this.source = intent.getStringExtra(ExtraKeys.SOURCE);
            this.sessionKey = intent.getStringExtra(ExtraKeys.SESSION_KEY);
            this.sessionTime = intent.getStringExtra(ExtraKeys.SESSION_TIME);
            this.actionCode = intent.getIntExtra(ExtraKeys.ACTION, RequestAction.UNDEFINED);
            this.securityLevel = intent.getIntExtra(ExtraKeys.SECURITY_LEVEL, Constants.Cryptography.LOW_SECURITY_LEVEL);
        }

        /**
         * True for an empty action or any action other than the backup or restore request.
         */
        public boolean hasInvalidActionName() {
            return TextUtils.isEmpty(actionName) || (!isBackupRequest() && !isRestoreRequest());
        }

        /**
         * Source, session key and session time must all be non-empty, and the action code must be
         * REQUEST or USER_CANCEL. For example, a request without a session key is rejected before
         * any thread starts.
         */
        public boolean hasInvalidParameters() {
            return TextUtils.isEmpty(source) || TextUtils.isEmpty(sessionKey) ||
                    TextUtils.isEmpty(sessionTime) ||
                    (actionCode != RequestAction.REQUEST &&
                            actionCode != RequestAction.USER_CANCEL);
        }

        public boolean isBackupRequest() {
            return TextUtils.equals(this.actionName, Intents.REQUEST_BACKUP_REGISTAR);
        }

        public boolean isRestoreRequest() {
            return TextUtils.equals(this.actionName, Intents.REQUEST_RESTORE_REGISTAR);
        }

        public boolean isUserCancel() {
            return actionCode == RequestAction.USER_CANCEL;
        }
    }
}
