/*
 * Runs the settings screen for the power key's long-press action, backed by values in Repository.
 * onCreate adds one radio entry per action the action manager offers for power long press, wires
 * the fixed none and open-app entries, and syncs check marks. onViewCreated hooks the activity's
 * main switch bar. Clicks, switch changes and activity results write Repository first. Then they
 * call SideKeyUtils.setSideKeyCustomizationInfo so the system key mapping matches the stored
 * settings.
 */
package com.samsung.android.app.galaxyregistry.quickaction.sidekey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.SeslSwitchBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceCategory;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.dashboard.DashboardFragment;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.feature.action.Action;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.main.SubSettingsActivity;
import com.samsung.android.app.galaxyregistry.quickaction.AppPickerSettings;
import com.samsung.android.app.galaxyregistry.quickaction.CaptureActionPreferenceController;
import com.samsung.android.app.galaxyregistry.quickaction.sidekey.controller.SideKeyOpenAppPreferenceController;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.widget.RadioButtonGearPreference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SideKeyFragment extends DashboardFragment implements RadioButtonGearPreference.OnClickListener,
        RadioButtonGearPreference.OnGearClickListener, SeslSwitchBar.OnSwitchChangeListener {
    private static final String PREFS_CATEGORY_DESCRIPTION = "description";
    private static final String PREFS_CATEGORY_ACTIONS = "actions";

    @Override
    protected int getPreferenceScreenResId() {
        return R.xml.sidekey_main_screen;
    }

    @Override
    public int getScreenTitleResId() {
        return R.string.top_level_side_key;
    }

    /**
     * createPreferences runs before updateStates so that the entries it adds already exist when
     * updateStates sets their checked and enabled state.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        createPreferences();
        updateStates();
    }

    /**
     * The switch bar and list view are set up here rather than in onCreate because they need the
     * activity's views and the fragment's list.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Both controllers are keyed to preferences of this screen: the open-app entry and the
     * screenshot-sharing entry.
     */
    @Override
    protected List<BasePreferenceController> createPreferenceControllers(Context context) {
        final List<BasePreferenceController> preferenceControllers = new ArrayList<>();

        preferenceControllers.add(new SideKeyOpenAppPreferenceController(context, Constants.CommonOptions.OPTION_OPEN_APP));
        preferenceControllers.add(new CaptureActionPreferenceController(context, "share_screenshot"));

        return preferenceControllers;
    }

    /**
     * Assumes the hosting activity is a SubSettingsActivity; any other host fails the cast. The
     * switch starts unchecked when nothing is stored.
     */
    private void initViews() {
        final SubSettingsActivity activity = (SubSettingsActivity) getActivity();
        mMainSwitchBar = activity.getMainSwitchBar();
        mMainSwitchBar.setChecked(Repository.getBoolean(getContext(), Constants.SideKey.SIDE_KEY_MAIN_SWITCH, false));
        mMainSwitchBar.addOnSwitchChangeListener(this);
        // Sizes the view cache to the number of top-level preferences so rows are kept rather than
        // rebound while scrolling.
        getListView().setItemViewCacheSize(getPreferenceScreen().getPreferenceCount());
    }

    /**
     * Entries are added in the map's iteration order, with orders 0, 1, 2 and so on. The map key
     * becomes the preference key, which is later compared with the stored action type. Every entry
     * starts unchecked, and updateStates applies the real selection.
     */
    private void createPreferences() {
        final PreferenceCategory actionsCategory =
                findPreference(PREFS_CATEGORY_ACTIONS);
        final Map<String, String> favoriteActionMap =
                FeatureFactory.getFactory().getActionManager().getActions(getContext(), Action.FLAG_POWER_LONG_PRESS);
        final Iterator<String> iter = favoriteActionMap.keySet().iterator();
        int order = 0;
        while (iter.hasNext()) {
            final String key = iter.next();
            final RadioButtonGearPreference pref = new RadioButtonGearPreference(getContext());
            pref.setTitle(favoriteActionMap.get(key));
            pref.setOrder(order++);
            pref.setChecked(false);
            pref.setOnClickListener(this);
            pref.setKey(key);
            // The gear handler is attached only when the action has a configuration activity, so
            // actions without one show no working gear.
            if (FeatureFactory.getFactory().getActionManager().getConfigActivity(getContext(), key) != null) {
                pref.setOnGearClickListener(this);
            }
            actionsCategory.addPreference(pref);
        }

        final RadioButtonGearPreference optNone = findPreference(
                Constants.CommonOptions.OPTION_NONE);
        // The none entry takes no gear listener, since it has nothing to configure. The open-app
        // entry always gets one, which opens the app picker.
        optNone.setOnClickListener(this);

        final RadioButtonGearPreference optOpenApp =
                findPreference(Constants.CommonOptions.OPTION_OPEN_APP);
        optOpenApp.setOnClickListener(this);
        optOpenApp.setOnGearClickListener(this);

        final PreferenceCategory categoryDescription =
                findPreference(PREFS_CATEGORY_DESCRIPTION);
        categoryDescription.setSingleLineTitle(false);
    }

    /**
     * Persists the choice before calling updateStates, which re-reads it, so exactly the clicked
     * entry ends up checked. Choosing open app with no stored component opens the picker straight
     * away. The mapping is then pushed to the system.
     */
    @Override
    public void onRadioButtonClicked(RadioButtonGearPreference pref) {
        setSelectedType(pref.getKey());
        updateStates();
        if (Constants.CommonOptions.OPTION_OPEN_APP.equals(pref.getKey()) && TextUtils.isEmpty(Repository.getString(getContext(), Constants.SideKey.SIDE_KEY_OPEN_APP_COMPONENT, ""))) {
            onGearClick(pref);
        }
        SideKeyUtils.setSideKeyCustomizationInfo(getContext());
    }

    /**
     * The switch value is saved first because both setSideKeyCustomizationInfo and updateStates
     * read it back from Repository. The event log records 1 for on and 0 for off.
     */
    @Override
    public void onSwitchChanged(SwitchCompat switchView, boolean isChecked) {
        Repository.putBoolean(getContext(), Constants.SideKey.SIDE_KEY_MAIN_SWITCH, isChecked);
        EventLogger.insertEventLog(EventLogger.SCREEN_ID_SIDE_KEY_LONG_PRESS_MAIN, EventLogger.EVENT_ID_MENU_SIDE_KEY_LONG_PRESS_MAIN_SWITCH, null,
                isChecked ? 1 : 0);
        SideKeyUtils.setSideKeyCustomizationInfo(getContext());
        updateStates();
    }

    /**
     * Request code 0 opens the app picker hosted in SubSettingsActivity, named by class in the
     * intent data. Code 1 opens an action's own configuration activity, and nothing starts if the
     * action manager returns null.
     */
    @Override
    public void onGearClick(RadioButtonGearPreference pref) {
        final Intent intent;
        if (Constants.CommonOptions.OPTION_OPEN_APP.equals(pref.getKey())) {
            intent = new Intent(getContext(), SubSettingsActivity.class);
            intent.setData(Uri.parse(AppPickerSettings.class.getName()));
            startActivityForResult(intent, 0);
        } else {
            intent = FeatureFactory.getFactory().getActionManager().getConfigActivity(getContext(), pref.getKey());
            if (intent != null) {
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Detaches from the activity's switch bar so it holds no reference to this fragment after
     * destruction.
     */
    @Override
    public void onDestroy() {
        if (mMainSwitchBar != null) {
            mMainSwitchBar.removeOnSwitchChangeListener(this);
            mMainSwitchBar = null;
        }
        super.onDestroy();
    }

    /**
     * requestCode is not checked, so a result from either launched activity is handled the same
     * way. A component is stored only when the result code is RESULT_CANCELED and the data carries
     * a non-empty component name extra. The key mapping is then re-pushed so it uses that
     * component.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED && data != null) {
            final String componentName = data.getStringExtra(Intent.EXTRA_COMPONENT_NAME);
            if (!TextUtils.isEmpty(componentName)) {
                Repository.putString(getContext(), Constants.SideKey.SIDE_KEY_OPEN_APP_COMPONENT, componentName);
                SideKeyUtils.setSideKeyCustomizationInfo(getContext());
            }
        }
    }

    /**
     * Every child of the actions category must be a RadioButtonGearPreference with a non-null key,
     * or the cast or the comparison fails. Keys match case-insensitively against the stored type,
     * which defaults to OPTION_NONE. If the stored type is "X", an entry keyed "x" is checked and
     * all others are cleared. When the switch is off, the entries and the category are disabled.
     */
    private void updateStates() {
        final boolean isEnabled = Repository.getBoolean(getContext(), Constants.SideKey.SIDE_KEY_MAIN_SWITCH, false);

        final String selectedKey = Repository.getString(getContext(), Constants.SideKey.SIDE_KEY_ACTION_TYPE, Constants.CommonOptions.OPTION_NONE);
        final PreferenceCategory actionsCategory =
                findPreference(PREFS_CATEGORY_ACTIONS);
        final int count = actionsCategory.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            final RadioButtonGearPreference pref =
                    (RadioButtonGearPreference) actionsCategory.getPreference(i);
            if (pref.getKey().equalsIgnoreCase(selectedKey)) {
                pref.setChecked(true);
            } else {
                pref.setChecked(false);
            }
            pref.setEnabled(isEnabled);
        }
        actionsCategory.setEnabled(isEnabled);
    }

    private String getSelectedType() {
        return Repository.getString(getContext(), Constants.SideKey.SIDE_KEY_ACTION_TYPE, Constants.CommonOptions.OPTION_NONE);
    }

    /**
     * Only stores and logs the type; callers must call updateStates and push the mapping
     * afterwards.
     */
    private void setSelectedType(String sideKeyType) {
        Repository.putString(getContext(), Constants.SideKey.SIDE_KEY_ACTION_TYPE, sideKeyType);
        EventLogger.insertEventLog(EventLogger.SCREEN_ID_SIDE_KEY_LONG_PRESS_MAIN, EventLogger.EVENT_ID_SIDE_KEY_LONG_PRESS_ACTION_TYPE, sideKeyType);
    }

    private SeslSwitchBar mMainSwitchBar;
}
