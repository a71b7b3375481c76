/*
 * Picker for the action of one back-tap gesture. onCreate reads the title, current type and
 * current app component from the launching intent, adds one radio row per back-tap action from the
 * action manager to the rows already in the XML, and checks the row whose key matches the type.
 * Choosing a row, or getting a component back from a child activity, calls sendAndFinish. That
 * returns the type and component with RESULT_CANCELED for BackTapFragment to store. A gear opens
 * the app picker for the open-app row, or the action's config activity otherwise.
 */
package com.samsung.android.app.galaxyregistry.quickaction.backtap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.dashboard.DashboardFragment;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.feature.action.Action;
import com.samsung.android.app.galaxyregistry.main.SubSettingsActivity;
import com.samsung.android.app.galaxyregistry.quickaction.AppPickerSettings;
import com.samsung.android.app.galaxyregistry.quickaction.CaptureActionPreferenceController;
import com.samsung.android.app.galaxyregistry.util.Utils;
import com.samsung.android.app.galaxyregistry.widget.RadioButtonGearPreference;

import com.samsung.android.compat.SemPlatform;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BackTapSettingsFragment extends DashboardFragment
        implements RadioButtonGearPreference.OnClickListener, RadioButtonGearPreference.OnGearClickListener {
    private static final String TAG = "BackTapSettingsFragment";

    /**
     * These extra keys are used in both directions: on the launching intent and on the result
     * intent built in sendAndFinish.
     */
    public static final String EXTRA_TITLE_RES_ID = "title_res_id";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_OPEN_APP_VALUE = "open_app_value";

    private int mTitleResId;
    private String mType;
    private String mOpenAppComponentName;

    @Override
    protected List<BasePreferenceController> createPreferenceControllers(Context context) {
        List<BasePreferenceController> controllers = new ArrayList<>();
        controllers.add(new CaptureActionPreferenceController(context, "share_screenshot"));
        return controllers;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        final Intent intent = getActivity().getIntent();
        // A missing title gives 0, so the activity title is set only when a real resource id was
        // passed.
        mTitleResId = intent.getIntExtra(EXTRA_TITLE_RES_ID, 0);
        mType = intent.getStringExtra(EXTRA_TYPE);
        mOpenAppComponentName = intent.getStringExtra(EXTRA_OPEN_APP_VALUE);

        if (mTitleResId > 0) {
            ((SubSettingsActivity) getActivity()).setTitle(mTitleResId);
        }

        if (TextUtils.isEmpty(mType)) {
            throw new IllegalArgumentException("current type cannot be null");
        }

        // Rows are created before updateStates so the dynamic action rows are checked or cleared
        // too.
        createPreferences();
        updateStates();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onRadioButtonClicked(RadioButtonGearPreference preference) {
        // The clicked row's key becomes the new type and is compared case-insensitively in
        // updateStates.
        mType = preference.getKey();
        updateStates();
        // Open-app with no component yet opens the app picker instead of returning. The reply is
        // then sent from onActivityResult once a component comes back.
        if (Constants.CommonOptions.OPTION_OPEN_APP.equals(mType)) {
            if (TextUtils.isEmpty(mOpenAppComponentName)) {
                onGearClick(preference);
                return;
            }
        }
        sendAndFinish();
    }

    private void initViews() {
        // The view cache is sized to the number of preferences.
        getListView().setItemViewCacheSize(getPreferenceScreen().getPreferenceCount());
    }

    private void createPreferences() {
        Map<String, String> actionKeyList = FeatureFactory.getFactory().getActionManager().getActions(
                getContext().getApplicationContext(), Action.FLAG_BACK_TAP);

        // Rows are ordered from 0 in the map's iteration order.
        int order = 0;
        RadioButtonGearPreference preference;
        for (String key : actionKeyList.keySet()) {
            preference = new RadioButtonGearPreference(getContext());
            preference.setTitle(actionKeyList.get(key));
            preference.setOrder(order++);
            preference.setChecked(false);
            preference.setOnClickListener(this);
            preference.setKey(key);

            // A gear listener is attached only when the action has a config activity.
            if (FeatureFactory.getFactory().getActionManager().getConfigActivity(getContext(), key) != null) {
                preference.setOnGearClickListener(this);
            }

            getPreferenceScreen().addPreference(preference);
        }

        // The none and open-app rows come from back_tap_option_list_screen and must exist there.
        RadioButtonGearPreference nonePreference = findPreference(Constants.CommonOptions.OPTION_NONE);
        nonePreference.setOnClickListener(this);

        RadioButtonGearPreference openAppPreference = findPreference(Constants.CommonOptions.OPTION_OPEN_APP);
        openAppPreference.setOnClickListener(this);
        openAppPreference.setOnGearClickListener(this);
        SemPlatform.setSummaryColor(openAppPreference, getContext().getColor(R.color.primary_dark_color));

        // The open-app summary shows the current app's label, or the none string when no component
        // is set.
        if (!TextUtils.isEmpty(mOpenAppComponentName)) {
            openAppPreference.setSummary(Utils.getOpenAppActionLabel(getContext(), mOpenAppComponentName));
        } else {
            openAppPreference.setSummary(getContext().getString(R.string.option_none));
        }
    }

    private void updateStates() {
        RadioButtonGearPreference preference;
        final int count = getPreferenceScreen().getPreferenceCount();
        for (int i = 0; i < count; i++) {
            preference = (RadioButtonGearPreference) getPreferenceScreen().getPreference(i);
            // Exactly the rows whose key equals mType, ignoring case, end up checked; all other
            // rows are cleared.
            if (preference.getKey().equalsIgnoreCase(mType)) {
                preference.setChecked(true);
            } else {
                preference.setChecked(false);
            }
        }
    }

    @Override
    public void onGearClick(RadioButtonGearPreference preference) {
        if (Constants.CommonOptions.OPTION_OPEN_APP.equals(preference.getKey())) {
            Intent targetIntent = new Intent(getContext(), SubSettingsActivity.class);
            targetIntent.setData(Uri.parse(AppPickerSettings.class.getName()));
            // Request code 0 is for the app picker and 1 for a config activity. onActivityResult
            // does not tell them apart, so any result carrying a component name becomes the
            // open-app component.
            startActivityForResult(targetIntent, 0);
        } else {
            Intent targetIntent = FeatureFactory.getFactory().getActionManager().getConfigActivity(
                    getContext(), preference.getKey());
            if (targetIntent != null) startActivityForResult(targetIntent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child screens reply with RESULT_CANCELED and data; an empty component name leaves this
        // screen open.
        if (resultCode == Activity.RESULT_CANCELED && data != null) {
            final String resultComponentName = data.getStringExtra(Intent.EXTRA_COMPONENT_NAME);
            if (!TextUtils.isEmpty(resultComponentName)) {
                mOpenAppComponentName = resultComponentName;
                sendAndFinish();
            }
        }
    }

    private void sendAndFinish() {
        Intent sendIntent = new Intent();
        sendIntent.putExtra(EXTRA_TYPE, mType);
        sendIntent.putExtra(EXTRA_OPEN_APP_VALUE, mOpenAppComponentName);
        // RESULT_CANCELED is the code BackTapFragment.onActivityResult checks for, so the reply
        // must keep it.
        getActivity().setResult(Activity.RESULT_CANCELED, sendIntent);
        getActivity().finish();
    }

    @Override
    protected int getPreferenceScreenResId() {
        return R.xml.back_tap_option_list_screen;
    }

    @Override
    public int getScreenTitleResId() {
        return R.string.top_level_back_tap;
    }
}
