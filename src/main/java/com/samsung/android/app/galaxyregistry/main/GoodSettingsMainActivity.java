/*
 * Sets up the action bar and hides the main switch bar, then on first creation puts either
 * PermissionFragment or GoodSettingsPreferenceFragment into the content frame. The choice depends
 * on the runtime notification permission and on a stored flag read through Repository. The options
 * menu offers an About screen, whose selection is logged through EventLogger before it opens.
 */
package com.samsung.android.app.galaxyregistry.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.about.AboutActivity;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.util.Utils;

/**
 * Hosts the main menu. Until the notification permission is granted or its screen has been
 * answered once, PermissionFragment comes first and moves on to the menu itself.
 */
public class GoodSettingsMainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        setSupportActionBar(findViewById(R.id.action_bar));
        findViewById(R.id.main_switch_bar).setVisibility(View.GONE);
        Utils.updateExtendedAppBarInfo(this, getString(R.string.app_name));

        // After a configuration change or a restore, the fragment manager brings back the fragment
        // that was shown, so a new one is added only on first creation; replacing it again would
        // discard the restored fragment and its state.
        if (savedInstanceState == null) {
            final Fragment fragment = needsPermissionCheck()
                    ? new PermissionFragment() : new GoodSettingsPreferenceFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment).commit();
        }
    }

    private boolean needsPermissionCheck() {
        // The check screen is needed only when both hold: the permission is not granted and the
        // stored flag is still false, which is also its default when it was never written. Either
        // granting the permission or setting the flag skips it.
        return checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
                && !Repository.getBoolean(this, Constants.PREFS_PERMISSION_CHECK_STATE, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.menu_about) {
            EventLogger.insertEventLog(EventLogger.SCREEN_ID_MAIN,
                    EventLogger.EVENT_ID_MENU_OPTIONS_ABOUT);
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        // The Up button closes the activity, but the call still falls through to the superclass,
        // whose result is returned.
        if (id == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
