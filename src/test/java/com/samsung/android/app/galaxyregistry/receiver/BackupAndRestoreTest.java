/*
 * Runs backup and restore requests against the app's receiver as broadcasts. setUp saves a
 * non-default value for each key of the three BackupRestore key lists. send broadcasts a request
 * and waits for the matching response broadcast. The tests then check the encrypted file, the
 * restored Repository values and what a restore applies to the device. They also cover a wrong
 * session key, a cancelled restore, a restore under another locale, an older backup that lacks a
 * key, and requests that must be ignored.
 */
package com.samsung.android.app.galaxyregistry.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.samsung.android.app.galaxyregistry.Constants.BackupRestore;
import com.samsung.android.app.galaxyregistry.Host;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.feature.sensor.ForceTouchManager;
import com.samsung.android.app.galaxyregistry.quickaction.backtap.service.BackTapDetectionService;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.util.Cryptography;
import com.samsung.android.view.SemWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BackupAndRestoreTest {
    private static final String HOME = "home_configuration_top_level_preferences";
    private static final Locale LOCALE = Locale.getDefault();

    private Application mApp;
    private File mSaved;
    private final Map<String, Object> mValues = new HashMap<>();

    @Before
    public void setUp() {
        mApp = Host.install();
        // Static state from earlier tests is cleared so feature support is checked again for this
        // install.
        FeatureFactory.sInstance = null;
        ForceTouchManager.mSupported = null;
        // The backup file goes in a folder under the cache dir, and its URI is the save path sent
        // with each request.
        File dir = new File(mApp.getCacheDir(), "smartswitch");
        dir.mkdirs();
        mSaved = new File(dir, BackupRestore.BACKUP_FILE_NAME);
        mValues.put(HOME, "[{\"key\":\"top_level_battery\",\"type\":\"menu\",\"isVisible\":true}]");
        mValues.put("search_wizard_display_order", "best_match");
        mValues.put("force_touch_action_type", "toggle_flashlight");
        mValues.put("double_tap_action_type", "option_open_app");
        mValues.put("double_tap_open_app_component", "com.example.mail/com.example.mail.Inbox");
        mValues.put("triple_tap_action", "option_open_app");
        mValues.put("triple_tap_open_app_component", "com.example.maps/com.example.maps.Map");
        mValues.put("side_key_action_type", "option_open_app");
        mValues.put("side_key_open_app_component", "com.example.camera/com.example.camera.Shoot");
        mValues.put("config_capture_mode", "mode_basic");
        // Each boolean is stored as the opposite of its list default, so a restore that left the
        // defaults in place would fail the check.
        for (Pair<String, Boolean> pair : BackupRestore.BACKUP_RESTORE_BOOLEAN_REPOSITORY_KEYS) {
            mValues.put(pair.first, !pair.second);
        }
        // This is the only integer value the checks look at after a restore.
        mValues.put("force_touch_threshold", 3);
        store(mValues);
    }

    @After
    public void tearDown() {
        // Locale.setDefault changes the JVM-wide default, so it is put back, and the side-key
        // registration made by a restore is removed.
        Locale.setDefault(LOCALE);
        SemWindowManager.getInstance().removeKeyCustomizationInfo(mApp.getPackageName(), 4, 26);
    }

    /** Stores every key of the three lists: the given value, or the list's default. */
    private void store(Map<String, Object> values) {
        for (Pair<String, String> p : BackupRestore.BACKUP_RESTORE_STRING_REPOSITORY_KEYS) {
            // A key missing from the map gets the list default, so an empty map resets every
            // listed key; the casts fail if the map holds the wrong type for a key.
            Repository.putString(mApp, p.first, (String) values.getOrDefault(p.first, p.second));
        }
        for (Pair<String, Boolean> p : BackupRestore.BACKUP_RESTORE_BOOLEAN_REPOSITORY_KEYS) {
            Repository.putBoolean(mApp, p.first, (Boolean) values.getOrDefault(p.first, p.second));
        }
        for (Pair<String, Integer> p : BackupRestore.BACKUP_RESTORE_INTEGER_REPOSITORY_KEYS) {
            Repository.putInt(mApp, p.first, (Integer) values.getOrDefault(p.first, p.second));
        }
    }

    private void assertStored(Map<String, Object> values) {
        for (Pair<String, String> p : BackupRestore.BACKUP_RESTORE_STRING_REPOSITORY_KEYS) {
            // A string key absent from the map is expected to read back as null.
            assertEquals(p.first, values.get(p.first), Repository.getString(mApp, p.first, null));
        }
        for (Pair<String, Boolean> p : BackupRestore.BACKUP_RESTORE_BOOLEAN_REPOSITORY_KEYS) {
            assertEquals(p.first, values.get(p.first), Repository.getBoolean(mApp, p.first, p.second));
        }
        // Of the integer keys only force_touch_threshold is checked, always against 3.
        assertEquals(3, Repository.getInt(mApp, "force_touch_threshold", 0));
    }

    /** Sends a request as the backup app does, and returns its answer, or null when none came. */
    private Intent send(String request, String sessionKey, int action, int wait) throws Exception {
        // Earlier broadcasts are cleared so an answer to a previous request is not taken for this
        // one.
        shadowOf(mApp).clearBroadcastIntents();
        mApp.sendBroadcast(new Intent(request).putExtra("SOURCE", "SmartSwitch")
                .putExtra("SESSION_KEY", sessionKey).putExtra("EXPORT_SESSION_TIME", "1700000000")
                .putExtra("ACTION", action).putExtra("SECURITY_LEVEL", 1)
                .putStringArrayListExtra("SAVE_PATH_URIS",
                        new ArrayList<>(Collections.singletonList(Uri.fromFile(mSaved).toString()))));
        // The answer's action is the request's action with REQUEST replaced by RESPONSE.
        String response = request.replace("REQUEST", "RESPONSE");
        // Each round idles the main looper, scans the sent broadcasts and sleeps 50 ms, so a wait
        // of 200 allows about ten seconds and 20 about one. The source and session time must come
        // back unchanged.
        for (int i = 0; i < wait; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(mApp).getBroadcastIntents()) {
                if (response.equals(sent.getAction())) {
                    assertEquals("SmartSwitch", sent.getStringExtra("SOURCE"));
                    assertEquals("1700000000", sent.getStringExtra("EXPORT_SESSION_TIME"));
                    return sent;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private Intent backup(String sessionKey, int action, int wait) throws Exception {
        return send(BackupRestore.Intents.REQUEST_BACKUP_REGISTAR, sessionKey, action, wait);
    }

    private Intent restore(String sessionKey) throws Exception {
        // The file comes from the backup app only, not from the one left in the app's files.
        new File(mApp.getFilesDir(), BackupRestore.BACKUP_FILE_NAME).delete();
        return send(BackupRestore.Intents.REQUEST_RESTORE_REGISTAR, sessionKey, 0, 200);
    }

    @Test
    public void backupThenRestoreBringsEveryValueBack() throws Exception {
        Intent answer = backup("s3ss10n", 0, 200);
        assertEquals(0, answer.getIntExtra("RESULT", -1));
        assertEquals(0, answer.getIntExtra("ERR_CODE", -1));
        // The file is encrypted with the session key and security level 1, the same values sent in
        // the request.
        String saved = Cryptography.decrypt(Files.readAllBytes(mSaved.toPath()), "s3ss10n", 1);
        assertTrue(saved, saved.contains("\"search_wizard_display_order\":\"best_match\""));

        // Resetting every key to its default first makes the restore's effect visible.
        store(new HashMap<>());
        answer = restore("s3ss10n");
        assertEquals(0, answer.getIntExtra("RESULT", -1));
        assertEquals(0, answer.getIntExtra("ERR_CODE", -1));
        assertStored(mValues);
        // The restore also applies the values. The force-touch motion is enabled with threshold 3,
        // the back-tap detection service is started, and the side key is registered to open the
        // saved component.
        assertTrue(Host.inputDevice.isMotionEnabled("AIVF"));
        assertEquals(Integer.valueOf(3), Host.inputDevice.getMotionControl("AIVF_THRESHOLD"));
        assertEquals(BackTapDetectionService.class.getName(),
                shadowOf(mApp).getNextStartedService().getComponent().getClassName());
        assertEquals("com.example.camera/com.example.camera.Shoot", SemWindowManager.getInstance()
                .getKeyCustomizationInfo(mApp.getPackageName(), 4, 26).intent.getStringExtra("open_app_component"));
    }

    @Test
    public void restoreRefusesAWrongKeyAndKeepsHomeOfAnotherLocale() throws Exception {
        backup("s3ss10n", 0, 200);
        Map<String, Object> changed = new HashMap<>(mValues);
        changed.put(HOME, "[]");
        changed.put("search_wizard_display_order", "menu_order");
        store(changed);
        // A cancelled restore writes nothing and sends no answer.
        assertNull(send(BackupRestore.Intents.REQUEST_RESTORE_REGISTAR, "s3ss10n", 2, 40));
        assertStored(changed);

        // A wrong session key gives RESULT 1 and ERR_CODE 1 and leaves the stored values alone.
        Intent answer = restore("wrong");
        assertEquals(1, answer.getIntExtra("RESULT", -1));
        assertEquals(1, answer.getIntExtra("ERR_CODE", -1));
        assertStored(changed);

        // Switches to a locale other than the one the backup was made in. The restore then brings
        // back every value except the home layout, which keeps its current value.
        Locale.setDefault(Locale.JAPAN.equals(LOCALE) ? Locale.KOREA : Locale.JAPAN);
        assertEquals(0, restore("s3ss10n").getIntExtra("RESULT", -1));
        mValues.put(HOME, "[]");
        assertStored(mValues);
    }

    @Test
    public void restoreOfAnOlderBackupKeepsTheKeyItLacksAndRefreshesServices() throws Exception {
        backup("s3ss10n", 0, 200);
        JsonObject older = new Gson().fromJson(
                Cryptography.decrypt(Files.readAllBytes(mSaved.toPath()), "s3ss10n", 1), JsonObject.class);
        // Removing config_capture_mode and re-encrypting with the same key and level gives an
        // older backup that lacks that key.
        older.getAsJsonObject("repository").remove("config_capture_mode");
        Files.write(mSaved.toPath(), Cryptography.encrypt(older.toString(), "s3ss10n", 1));
        store(new HashMap<>());
        // The expected value is whatever the reset left, since a key missing from the backup is
        // not touched by the restore.
        mValues.put("config_capture_mode", Repository.getString(mApp, "config_capture_mode", null));

        assertEquals(0, restore("s3ss10n").getIntExtra("RESULT", -1));
        assertStored(mValues);
        assertEquals(BackTapDetectionService.class.getName(),
                shadowOf(mApp).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void requestsThatAreNotValidGetNoWorkAndNoAnswer() throws Exception {
        // A backup request with a null session key, or with an action of 1 or 2, is ignored: no
        // answer comes and no file is written in either place.
        assertNull(backup(null, 0, 20));
        assertNull(backup("s3ss10n", 1, 20));
        assertNull(backup("s3ss10n", 2, 20));
        assertFalse(mSaved.exists());
        assertFalse(new File(mApp.getFilesDir(), BackupRestore.BACKUP_FILE_NAME).exists());
    }
}
