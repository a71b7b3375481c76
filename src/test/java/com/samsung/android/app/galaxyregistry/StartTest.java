/*
 * Checks the launcher path: with notifications allowed, the splash activity must start
 * GoodSettingsMainActivity within two seconds of main looper time, and that activity, built from
 * the same intent, must show GoodSettingsPreferenceFragment with the back tap entry in its menu.
 */
package com.samsung.android.app.galaxyregistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.samsung.android.app.galaxyregistry.main.GoodSettingsMainActivity;
import com.samsung.android.app.galaxyregistry.main.GoodSettingsPreferenceFragment;
import com.samsung.android.app.galaxyregistry.main.GoodSettingsSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntroEndsInTheMainMenu() {
        // The permission is granted before the splash is built, as RunApp does.
        shadowOf(Host.install()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        GoodSettingsSplashActivity splash =
                Robolectric.buildActivity(GoodSettingsSplashActivity.class).setup().get();
        // The splash starts its next activity after a delay; two seconds of looper time cover it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GoodSettingsMainActivity.class.getName(), next.getComponent().getClassName());
        GoodSettingsMainActivity main =
                Robolectric.buildActivity(GoodSettingsMainActivity.class, next).setup().get();
        Fragment menu = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(GoodSettingsPreferenceFragment.class, menu.getClass());
        assertNotNull(((GoodSettingsPreferenceFragment) menu).findPreference("top_level_back_tap"));
    }
}
