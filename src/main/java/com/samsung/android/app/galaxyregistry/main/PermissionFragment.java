/*
 * Asks for the notification-posting permission before the main settings list appears. Continue
 * triggers the system request and Cancel skips it. Whichever way the screen ends, the fragment
 * stores Constants.PREFS_PERMISSION_CHECK_STATE as true in Repository and replaces itself in
 * content_frame with GoodSettingsPreferenceFragment, resetting the app bar title to the app name.
 * A snackbar built in onCreateView is shown only when the request comes back denied, and its
 * action opens this app's details page in system settings. The host must be
 * GoodSettingsMainActivity, because getActivity is cast to it.
 */
package com.samsung.android.app.galaxyregistry.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.util.Utils;

public class PermissionFragment extends Fragment {
    private static final String TAG = PermissionFragment.class.getSimpleName();
    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are ignored
     * there.
     */
    private static final int POST_NOTIFICATION_REQUEST_CODE = 1000;
    /**
     * Set in onCreateView and used by moveToMain. It stays null if no activity is attached, and in
     * that case no button listeners are set.
     */
    private GoodSettingsMainActivity mActivity;
    private Snackbar mPermissionSnackBar = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission, container, false);
        Button continueButton = view.findViewById(R.id.btn_continue);
        Button cancelButton = view.findViewById(R.id.btn_cancel);
        mActivity = (GoodSettingsMainActivity) getActivity();
        if (mActivity != null) {
            Utils.updateExtendedAppBarInfo(mActivity, getString(R.string.permission_header, getString(R.string.app_name)));
            ActionBar actionBar = mActivity.getSupportActionBar();
            if (actionBar != null) {
                // The custom action bar view and the up arrow are turned off while this screen is
                // shown.
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
            }

            // The snackbar is anchored to the activity's content_frame, not to this fragment's
            // view, so it can still show after moveToMain swaps the fragment out.
            mPermissionSnackBar = Snackbar.make(mActivity.findViewById(R.id.content_frame), R.string.permission_consent, Snackbar.LENGTH_LONG);
            mPermissionSnackBar.setAction(android.R.string.ok, v -> {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // ACTION_APPLICATION_DETAILS_SETTINGS takes a package: URI naming the app whose
                // details page should open.
                Uri uri = Uri.fromParts("package", "com.samsung.android.app.galaxyregistry", null);
                intent.setData(uri);
                mActivity.startActivity(intent);
            });

            continueButton.setOnClickListener(v -> {
                // The answer arrives in onRequestPermissionsResult with
                // POST_NOTIFICATION_REQUEST_CODE.
                requestPermissions(new String[] {
                        Manifest.permission.POST_NOTIFICATIONS
                }, POST_NOTIFICATION_REQUEST_CODE);
            });
            cancelButton.setOnClickListener(v -> {
                // Skipping stores the same flag as a finished request, so both paths leave the
                // check state true.
                Repository.putBoolean(getContext(), Constants.PREFS_PERMISSION_CHECK_STATE, true);
                moveToMain();
            });
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == POST_NOTIFICATION_REQUEST_CODE) {
            // Only the first result is checked, matching the single permission requested. An empty
            // array, which Android delivers when the request is interrupted, counts as denied.
            boolean allPermissionsGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (mPermissionSnackBar != null) {
                if (allPermissionsGranted) {
                    mPermissionSnackBar.dismiss();
                } else {
                    // On denial the snackbar is shown just before the fragment is replaced, and it
                    // lasts LENGTH_LONG.
                    mPermissionSnackBar.show();
                }
            }
            // The flag is written whether or not the permission was granted.
            Repository.putBoolean(getContext(), Constants.PREFS_PERMISSION_CHECK_STATE, true);
            moveToMain();
        }
    }

    private void moveToMain() {
        Fragment mainFragment = new GoodSettingsPreferenceFragment();
        // The activity's fragment manager is used, so the main fragment replaces this one in the
        // same container.
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, mainFragment);
        // commit schedules the swap asynchronously, and the app bar title is set right after
        // without waiting for it.
        transaction.commit();
        Utils.updateExtendedAppBarInfo(mActivity, getString(R.string.app_name));
    }
}
