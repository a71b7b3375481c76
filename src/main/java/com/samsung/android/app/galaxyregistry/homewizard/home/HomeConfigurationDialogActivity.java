/*
 * Shows a non-cancelable dialog whose only button opens the home configuration screen inside
 * SubSettingsActivity and then closes this activity.
 */
package com.samsung.android.app.galaxyregistry.homewizard.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.main.SubSettingsActivity;

public class HomeConfigurationDialogActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // With no intent the method returns before building the dialog, and since finish() is not
        // called the activity stays open with no dialog.
        if (intent == null) {
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.home_wizard_home_configuration_dialog_title))
                .setMessage(String.format(getString(R.string.home_wizard_home_configuration_dialog_message), getString(R.string.app_name)))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> runHomeConfiguration())
                .setCancelable(false)
                .create()
                .show();
    }

    private void runHomeConfiguration() {
        Intent intent = new Intent(this, SubSettingsActivity.class);
        // The intent data carries the configuration fragment's canonical class name as a URI.
        intent.setData(Uri.parse(HomeConfigurationFragment.class.getCanonicalName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // Finishing here keeps this dialog-only activity off the back stack once the settings
        // screen is started.
        finish();
    }
}
