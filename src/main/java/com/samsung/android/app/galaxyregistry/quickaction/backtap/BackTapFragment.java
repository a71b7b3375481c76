/*
 * Main back-tap settings screen, hosted by SubSettingsActivity. The activity's switch bar starts
 * or stops the detection service and stores the on/off flag. A three-step sensitivity seek bar
 * stores a peak threshold and passes it to ProcessorUtils, and it is enabled only while the switch
 * is on. Tapping the double- or triple-tap row opens BackTapSettingsFragment with request code 1
 * or 2 and that gesture's stored action. The picker replies with RESULT_CANCELED plus extras, and
 * onActivityResult writes those extras back under the matching gesture's keys. The switch listener
 * is added in onViewCreated and removed in onDestroy.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SeslSwitchBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.Preference;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.dashboard.DashboardFragment;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.main.SubSettingsActivity;
import com.samsung.android.app.galaxyregistry.quickaction.backtap.controller.BackTapGatesPreferenceController;
import com.samsung.android.app.galaxyregistry.quickaction.backtap.controller.DoubleTapPreferenceController;
import com.samsung.android.app.galaxyregistry.quickaction.backtap.controller.ShowToastPopupTogglePreferenceController;
import com.samsung.android.app.galaxyregistry.quickaction.backtap.controller.TripleTapPreferenceController;
import com.samsung.android.app.galaxyregistry.quickaction.backtap.service.ProcessorUtils;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.util.Utils;
import com.samsung.android.app.galaxyregistry.widget.SeekBarPreference;

import java.util.ArrayList;
import java.util.List;

public class BackTapFragment extends DashboardFragment implements SeslSwitchBar.OnSwitchChangeListener {
    private static final String TAG = "BackTapFragment";

    private static final String PREFS_KEY_DOUBLE_TAP = "double_tap";
    private static final String PREFS_KEY_TRIPLE_TAP = "triple_tap";

    private static final int REQUEST_CODE_DOUBLE_TAP = 1;
    private static final int REQUEST_CODE_TRIPLE_TAP = 2;

    private SeslSwitchBar mMainSwitchBar;
    private SeekBarPreference mSeekbarPreference;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needed so onCreateOptionsMenu is called and the info item from menu_backtap_main
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The cast requires the hosting activity to be a SubSettingsActivity, which owns the
        // shared main switch bar.
        mMainSwitchBar = ((SubSettingsActivity) getActivity()).getMainSwitchBar();
        // The stored flag defaults to off. The listener is registered only on the next line, so
        // setting the initial value here does not reach this fragment's onSwitchChanged.
        mMainSwitchBar.setChecked(Repository.getBoolean(getContext(), Constants.BackTap.BACK_TAP_MAIN_SWITCH, false));
        mMainSwitchBar.addOnSwitchChangeListener(this);

        mSeekbarPreference = findPreference("back_tap_sensitivity_seekbar");
        mSeekbarPreference.enableSummary();
        // Positions 0, 1 and 2 give three tick-marked steps. They are the same range that is
        // checked on the stored value below.
        mSeekbarPreference.setMin(0);
        mSeekbarPreference.setMax(2);
        mSeekbarPreference.setTickMarkEnabled(true);
        mSeekbarPreference.setEnabled(Repository.getBoolean(getContext(), Constants.BackTap.BACK_TAP_MAIN_SWITCH, false));

        // The default is 2. A stored value outside 0..2, for example 5, is replaced by 2 and
        // written back so later reads see a valid step.
        int progress = Repository.getInt(getContext(), Constants.BackTap.BACK_TAP_MIN_PEAK_THRESHOLD, 2);
        if (progress < 0 || progress > 2) {
            progress = 2;
            Repository.putInt(getContext(), Constants.BackTap.BACK_TAP_MIN_PEAK_THRESHOLD, progress);
        }
        mSeekbarPreference.setProgress(progress);
        mSeekbarPreference.setSummary(getSummary(progress));
        // Pushed on every view creation so detection uses the stored step even if the user never
        // moves the bar.
        ProcessorUtils.setPeakThreshold(progress);

        // Each change is persisted, forwarded to the processor and reflected in the summary.
        // Returning true lets the preference accept the new value.
        mSeekbarPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            Repository.putInt(getContext(), Constants.BackTap.BACK_TAP_MIN_PEAK_THRESHOLD, (Integer) newValue);
            ProcessorUtils.setPeakThreshold((Integer) newValue);
            mSeekbarPreference.setSummary(getSummary((Integer) newValue));
            return true;
        });
    }

    /**
     * Only step 0 has a summary (the low-sensitivity note); steps 1 and 2 show an empty string.
     */
    private String getSummary(int newValue) {
        return newValue == 0 ?
                getContext().getString(R.string.back_tap_sensitivity_summary_low) : "";
    }

    @Override
    protected List<BasePreferenceController> createPreferenceControllers(Context context) {
        List<BasePreferenceController> controllers = new ArrayList<>();
        controllers.add(new ShowToastPopupTogglePreferenceController(context, "option_show_toast"));
        // The keys double_tap and triple_tap are also the cases matched in onPreferenceTreeClick,
        // so they must stay in step with the screen XML.
        controllers.add(new DoubleTapPreferenceController(context, PREFS_KEY_DOUBLE_TAP));
        controllers.add(new TripleTapPreferenceController(context, PREFS_KEY_TRIPLE_TAP));
        controllers.add(new BackTapGatesPreferenceController(context, "top_level_gates"));
        return controllers;
    }

    // Switch Bar
    @Override
    public void onSwitchChanged(SwitchCompat switchCompat, boolean isChecked) {
        // The service is started or stopped before the flag is stored, so the stored value and the
        // service change together on each toggle.
        if (isChecked) {
            FeatureFactory.getFactory().getBackTapManager().startDetectionService(getContext());
        } else {
            FeatureFactory.getFactory().getBackTapManager().stopDetectionService(getContext());
        }
        Repository.putBoolean(getContext(), Constants.BackTap.BACK_TAP_MAIN_SWITCH, isChecked);
        EventLogger.insertEventLog(EventLogger.SCREEN_ID_BACK_TAP_MAIN, EventLogger.EVENT_ID_MENU_BACK_TAP_MAIN_SWITCH, null, isChecked ? 1 : 0);
        // Lets the controllers refresh their preferences after the main switch flag has changed.
        updatePreferenceStates();
        mSeekbarPreference.setEnabled(isChecked);
        Log.i(TAG, "onSwitchChanged : " + isChecked);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // -1 marks rows that are not tap rows. Any other key leaves requestCode at -1 and falls
        // through to the superclass.
        int requestCode = -1;
        int titleResId = R.string.top_level_back_tap;
        String type = null;
        String openAppValue = null;
        switch (preference.getKey()) {
            case PREFS_KEY_DOUBLE_TAP:
                requestCode = REQUEST_CODE_DOUBLE_TAP;
                titleResId = R.string.back_tap_double_title;
                // A missing action type falls back to OPTION_NONE, and a missing app component
                // falls back to an empty string.
                type = Repository.getString(
                        getContext(),
                        Constants.BackTap.DOUBLE_TAP_ACTION_TYPE,
                        Constants.CommonOptions.OPTION_NONE
                );
                openAppValue = Repository.getString(
                        getContext(),
                        Constants.BackTap.DOUBLE_TAP_OPEN_APP_COMPONENT, ""
                );
                break;
            case PREFS_KEY_TRIPLE_TAP:
                requestCode = REQUEST_CODE_TRIPLE_TAP;
                titleResId = R.string.back_tap_triple_title;
                type = Repository.getString(
                        getContext(),
                        Constants.BackTap.TRIPLE_TAP_ACTION_TYPE,
                        Constants.CommonOptions.OPTION_NONE
                );
                openAppValue = Repository.getString(
                        getContext(),
                        Constants.BackTap.TRIPLE_TAP_OPEN_APP_COMPONENT, ""
                );
                break;
        }
        // BackTapSettingsFragment throws on an empty type, so the picker is launched only when a
        // type is present.
        if (requestCode > 0 && !TextUtils.isEmpty(type)) {
            Intent intent = new Intent(getContext(), SubSettingsActivity.class);
            // The data URI carries the picker fragment's class name, and the extras pass the
            // title, current type and current app component.
            intent.setData(Uri.parse(BackTapSettingsFragment.class.getName()));
            intent.putExtra(BackTapSettingsFragment.EXTRA_TITLE_RES_ID, titleResId);
            intent.putExtra(BackTapSettingsFragment.EXTRA_TYPE, type);
            intent.putExtra(BackTapSettingsFragment.EXTRA_OPEN_APP_VALUE, openAppValue);
            startActivityForResult(intent, requestCode);
            EventLogger.insertEventLog(EventLogger.SCREEN_ID_BACK_TAP_MAIN,
                    requestCode == REQUEST_CODE_DOUBLE_TAP
                            ? EventLogger.EVENT_ID_MENU_BACK_TAP_DOUBLE_TAP
                            : EventLogger.EVENT_ID_MENU_BACK_TAP_TRIPLE_TAP);
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its choice with RESULT_CANCELED and extras, so that is the accepted
        // path here. A back press with no data changes nothing.
        if (resultCode == Activity.RESULT_CANCELED && data != null) {
            String type = data.getStringExtra(BackTapSettingsFragment.EXTRA_TYPE);
            String openAppValue = data.getStringExtra(BackTapSettingsFragment.EXTRA_OPEN_APP_VALUE);

            if (!TextUtils.isEmpty(type)) {
                // Request code 1 maps to the double-tap keys; any other code maps to the
                // triple-tap keys.
                String key = requestCode == REQUEST_CODE_DOUBLE_TAP
                        ? Constants.BackTap.DOUBLE_TAP_ACTION_TYPE
                        : Constants.BackTap.TRIPLE_TAP_ACTION_TYPE;
                Repository.putString(getContext(), key, type);

                EventLogger.insertEventLog(EventLogger.SCREEN_ID_BACK_TAP_MAIN,
                        requestCode == REQUEST_CODE_DOUBLE_TAP
                                ? EventLogger.EVENT_ID_BACK_TAP_DOUBLE_TAP_ACTION_TYPE
                                : EventLogger.EVENT_ID_BACK_TAP_TRIPLE_TAP_ACTION_TYPE,
                        type);
            }
            // An empty app value leaves the stored component as it is, so switching to a non-app
            // action keeps the last chosen app.
            if (!TextUtils.isEmpty(openAppValue)) {
                String openAppKey = requestCode == REQUEST_CODE_DOUBLE_TAP
                        ? Constants.BackTap.DOUBLE_TAP_OPEN_APP_COMPONENT
                        : Constants.BackTap.TRIPLE_TAP_OPEN_APP_COMPONENT;
                Repository.putString(getContext(), openAppKey, openAppValue);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Null-checked because onViewCreated, which sets the field, may not have run before
        // destruction.
        if (mMainSwitchBar != null) {
            mMainSwitchBar.removeOnSwitchChangeListener(this);
            mMainSwitchBar = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_backtap_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The dialog is shown for the detail item, but the superclass result is still returned.
        if (menuItem.getItemId() == R.id.detail) {
            showInfoDialog();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void showInfoDialog() {
        String message = getString(R.string.back_tap_info_description);

        // The message is the description, a blank line, then bullet items. The second restriction
        // is added only on flip devices without a large sub display.
        message += "\n\n" + "\u2022 " + getString(R.string.back_tap_info_restriction_3);

        if (Utils.isFlipDevice() && !Utils.isLargeSubDisplayDevice()) {
            message += "\n" + "\u2022 " + getString(R.string.back_tap_info_restriction_4);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.top_level_back_tap)
                .setMessage(message)
                .setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    @Override
    protected int getPreferenceScreenResId() {
        return R.xml.back_tap_main_screen;
    }

    @Override
    public int getScreenTitleResId() {
        return R.string.top_level_back_tap;
    }
}
