/*
 * Drives the force-touch settings screen: a main on/off switch taken from the host activity, a
 * three-step touch-intensity seek bar, a show-animation switch run by its controller, and a radio
 * list of actions. Every choice is written to Repository, logged through EventLogger and, where it
 * affects the sensor, pushed to ForceTouchManager. updateStates re-reads the stored switch and
 * action type and redraws enablement and radio checks, so it runs after each change. While
 * resumed, a content observer watches the manager's exclusive-settings URIs; when the feature
 * becomes unavailable, a blocking dialog switches the feature off and closes the screen.
 */
package com.samsung.android.app.galaxyregistry.quickaction.forcetouch;

import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SeslSwitchBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.galaxyregistry.Constants;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;
import com.samsung.android.app.galaxyregistry.dashboard.DashboardFragment;
import com.samsung.android.app.galaxyregistry.feature.FeatureFactory;
import com.samsung.android.app.galaxyregistry.feature.action.Action;
import com.samsung.android.app.galaxyregistry.feature.sensor.ForceTouchManager;
import com.samsung.android.app.galaxyregistry.logging.EventLogger;
import com.samsung.android.app.galaxyregistry.main.SubSettingsActivity;
import com.samsung.android.app.galaxyregistry.quickaction.forcetouch.controller.ForceTouchShowAnimationSwitchPreferenceController;
import com.samsung.android.app.galaxyregistry.repository.Repository;
import com.samsung.android.app.galaxyregistry.widget.RadioButtonGearPreference;
import com.samsung.android.app.galaxyregistry.widget.SeekBarPreference;

import com.samsung.android.compat.SemPlatform;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ForceTouchFragment extends DashboardFragment
        implements SeslSwitchBar.OnSwitchChangeListener,
            RadioButtonGearPreference.OnClickListener {
    private static final String TAG = "ForceTouchFragment";

    private static final String PREFS_CATEGORY_DESCRIPTION = "description";
    private static final String PREFS_CATEGORY_ACTIONS = "actions";

    /**
     * Created lazily by getContentObserver and reused, so the instance registered in onResume is
     * the same one removed in onPause.
     */
    private ContentObserver mContentObserver;
    /**
     * Taken from the application context in onCreate and used by every later callback, so nothing
     * here may run before onCreate.
     */
    private ForceTouchManager mForceTouchManager;

    private SeslSwitchBar mMainSwitchBar;
    private SwitchPreferenceCompat mShowAnimationPreference;
    private SeekBarPreference mSeekbarPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is passed rather than the fragment's, so the manager does not
        // hold on to this screen.
        mForceTouchManager =
                FeatureFactory.getFactory().getForceTouchManager(getContext().getApplicationContext());

        // findPreference here needs the actions category, the volume-control preference and the
        // description category to exist; if any is missing, the result is null and the call on it
        // throws.
        createPreferences();
    }

    @Override
    protected List<BasePreferenceController> createPreferenceControllers(Context context) {
        List<BasePreferenceController> controllers = new ArrayList<>();
        // The key "show_animation" must match the one initViews passes to findPreference, or
        // mShowAnimationPreference stays null and updateStates throws.
        controllers.add(new ForceTouchShowAnimationSwitchPreferenceController(
                context, "show_animation"));
        return controllers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        registerObserver();
        // When the feature is unavailable, the stored switch is cleared before updateStates reads
        // it, so every control below comes out disabled.
        if (mForceTouchManager.getAvailabilityStatus() != ForceTouchManager.AVAILABLE) {
            Repository.putBoolean(
                    getContext(), Constants.ForceTouch.FORCE_TOUCH_MAIN_SWITCH, false);
            mMainSwitchBar.setChecked(false);
        }
        updateStates();

        // Runs last, after the states are redrawn; when the feature is available it does nothing.
        showWarningDialogIfNeeded();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerObserver in onResume, so exclusive-settings changes are only handled
        // while the screen is in front.
        unregisterObserver();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int deviceType = SemPlatform.displayDeviceType(newConfig);
        // For display device type 5 the activity is finished and the base configuration handling
        // is skipped; any other type keeps the screen and redraws its states.
        if (deviceType == 5) {
            getActivity().finish();
            return;
        }
        super.onConfigurationChanged(newConfig);
        updateStates();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onSwitchChanged(SwitchCompat switchCompat, boolean isChecked) {
        Log.i(TAG, "switch state changed : " + isChecked);

        // The caution dialog only appears when the switch is turned on; it cannot be cancelled,
        // and its OK button only dismisses it, so the new state is saved either way.
        if (isChecked) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.force_touch_warning_message_title)
                    .setMessage(R.string.force_touch_warning_message_description)
                    .setIcon(R.drawable.ic_caution_touch)
                    .setCancelable(false)
                    .setNeutralButton(android.R.string.ok,
                            (dialog, id) -> dialog.dismiss())
                    .create().show();
        }

        Repository.putBoolean(
                getContext(), Constants.ForceTouch.FORCE_TOUCH_MAIN_SWITCH, isChecked);
        EventLogger.insertEventLog(EventLogger.SCREEN_ID_FORCE_TOUCH_MAIN, EventLogger.EVENT_ID_MENU_FORCE_TOUCH_MAIN_SWITCH, null,
                isChecked ? 1 : 0);

        // The manager is asked to act only after the new value is in Repository, so it reads the
        // updated setting.
        mForceTouchManager.updateServiceStatusBySettings();
        updateStates();
    }

    @Override
    public void onDestroy() {
        // The switch bar belongs to the activity, so this fragment is removed as its listener
        // before the fragment goes away.
        if (mMainSwitchBar != null) {
            mMainSwitchBar.removeOnSwitchChangeListener(this);
            mMainSwitchBar = null;
        }

        super.onDestroy();
    }

    private void initViews() {
        // The host must be a SubSettingsActivity, or this cast throws.
        mMainSwitchBar = ((SubSettingsActivity) getActivity()).getMainSwitchBar();
        // The switch starts from the stored value, which is off when nothing has been saved yet.
        mMainSwitchBar.setChecked(Repository.getBoolean(getContext(),
                Constants.ForceTouch.FORCE_TOUCH_MAIN_SWITCH, false));
        // The listener is added after the switch is set from storage.
        mMainSwitchBar.addOnSwitchChangeListener(this);

        mShowAnimationPreference =
                findPreference("show_animation");

        mSeekbarPreference = findPreference("seekbar");
        mSeekbarPreference.setTitle(R.string.force_touch_seekbar_title);
        mSeekbarPreference.setTickMarkEnabled(true);
        mSeekbarPreference.setMin(0);
        // The range 0 to 2 gives three tick positions; the stored threshold, 0 by default, picks
        // the starting one.
        mSeekbarPreference.setMax(2);
        mSeekbarPreference.setProgress(Repository.getInt(getContext(),
                Constants.ForceTouch.FORCE_TOUCH_THRESHOLD, 0));
        // Each new value is sent to the manager as the threshold, saved and logged; returning true
        // lets the seek bar keep the value.
        mSeekbarPreference.setOnPreferenceChangeListener((pref, newValue) -> {
            mForceTouchManager.setMotionControl(ForceTouchManager.MOTION_CONTROL_TYPE_AIVF_THRESHOLD, (Integer) newValue);
            Repository.putInt(getContext(), Constants.ForceTouch.FORCE_TOUCH_THRESHOLD, (Integer) newValue);
            EventLogger.insertEventLog(EventLogger.SCREEN_ID_FORCE_TOUCH_MAIN, EventLogger.EVENT_ID_MENU_FORCE_TOUCH_TOUCH_INTENSITY, null, (Integer) newValue);
            return true;
        });

        // When the feature is unavailable, the main switch and the seek bar stay disabled whatever
        // is stored; updateStates does not re-enable the switch.
        if (mForceTouchManager.getAvailabilityStatus() != ForceTouchManager.AVAILABLE) {
            mMainSwitchBar.setEnabled(false);
            mSeekbarPreference.setEnabled(false);
            Log.i(TAG, "force touch event is not supported");
        }

        // The view cache is sized to the count of top-level preferences, so that many item views
        // are kept instead of being recycled.
        getListView().setItemViewCacheSize(getPreferenceScreen().getPreferenceCount());
    }

    private void createPreferences() {
        PreferenceCategory actionsCategory = findPreference(PREFS_CATEGORY_ACTIONS);

        Map<String, String> actions = FeatureFactory.getFactory().getActionManager()
                .getActions(getContext(), Action.FLAG_FORCE_TOUCH);
        int order = 0;
        // Radio rows appear in the map's key order, with orders 0, 1, 2 and so on; each key is the
        // action type saved when its row is clicked.
        for (String actionType : actions.keySet()) {
            RadioButtonGearPreference p = new RadioButtonGearPreference(getContext());
            p.setTitle(actions.get(actionType));
            p.setOrder(order++);
            // Rows start unchecked; updateStates sets the check to match the stored action type.
            p.setChecked(false);
            p.setOnClickListener(this);
            p.setKey(actionType);
            actionsCategory.addPreference(p);
        }

        RadioButtonGearPreference volumePref =
                findPreference(Constants.ForceTouch.FORCE_TOUCH_OPTION_VOLUME_CONTROL);
        volumePref.setOnClickListener(this);

        PreferenceCategory descriptionCategory = findPreference(PREFS_CATEGORY_DESCRIPTION);
        descriptionCategory.setSingleLineTitle(false);
    }

    private void updateStates() {
        boolean enabled = Repository.getBoolean(getContext(),
                Constants.ForceTouch.FORCE_TOUCH_MAIN_SWITCH, false);
        // All controls below follow the stored main switch, which is false when nothing has been
        // saved.
        mShowAnimationPreference.setEnabled(enabled);
        mSeekbarPreference.setEnabled(enabled);

        PreferenceCategory actionsCategory = findPreference(PREFS_CATEGORY_ACTIONS);
        // With no stored action type, volume control is treated as chosen.
        String actionType = Repository.getString(getContext(),
                Constants.ForceTouch.FORCE_TOUCH_ACTION_TYPE,
                Constants.ForceTouch.FORCE_TOUCH_OPTION_VOLUME_CONTROL);
        int count = actionsCategory.getPreferenceCount();
        actionsCategory.setEnabled(enabled);
        for (int i = 0; i < count; i++) {
            // Every child of the actions category is cast to RadioButtonGearPreference, so only
            // radio rows may be placed there.
            RadioButtonGearPreference pref =
                    (RadioButtonGearPreference) actionsCategory.getPreference(i);
            // The match ignores case, so a stored "Abc" checks the row with key "abc"; exactly the
            // matching rows are checked and all others are cleared.
            if (pref.getKey().equalsIgnoreCase(actionType)) {
                pref.setChecked(true);
            } else {
                pref.setChecked(false);
            }
            pref.setEnabled(enabled);
        }
    }

    @Override
    public void onRadioButtonClicked(RadioButtonGearPreference emitter) {
        Repository.putString(getContext(),
                Constants.ForceTouch.FORCE_TOUCH_ACTION_TYPE, emitter.getKey());
        EventLogger.insertEventLog(EventLogger.SCREEN_ID_FORCE_TOUCH_MAIN, EventLogger.EVENT_ID_FORCE_TOUCH_ACTION_TYPE, emitter.getKey());
        // The choice is saved before updateStates runs, so the radio checks move to the clicked
        // row.
        updateStates();

        // The volume-control key sets the volume motion type; any other key sets the event motion
        // type; both are sent with the value 1.
        switch (emitter.getKey()) {
            case Constants.ForceTouch.FORCE_TOUCH_OPTION_VOLUME_CONTROL:
                mForceTouchManager.setMotionControl(ForceTouchManager.MOTION_CONTROL_TYPE_AIVF_VOLUME, 1);
                break;
            default:
                mForceTouchManager.setMotionControl(ForceTouchManager.MOTION_CONTROL_TYPE_AIVF_EVENT, 1);
        }
    }

    private void showWarningDialogIfNeeded() {
        int featureStatus = mForceTouchManager.getAvailabilityStatus();
        if (featureStatus != ForceTouchManager.AVAILABLE) {
            int textId;
            // A tap-and-hold delay block shows the touch-and-hold message; any other status that
            // is not AVAILABLE shows the tap-duration message.
            switch (featureStatus) {
                case ForceTouchManager.BLOCKED_BY_TAP_AND_HOLD_DELAY:
                    textId = R.string.touch_action_exclusive_settings_touch_and_hold_toast;
                    break;
                default:
                    textId = R.string.touch_action_exclusive_settings_tap_duration_toast;
                    break;
            }

            new AlertDialog.Builder(getContext())
                    .setMessage(textId)
                    .setCancelable(false)
                    .setNeutralButton(android.R.string.ok,
                            (dialog, id) -> {
                                mMainSwitchBar.setChecked(false);
                                dialog.dismiss();
                                getActivity().finish();
                            })
                    .create().show();
        }
    }

    private void registerObserver() {
        // One observer is registered for each URI; descendant URIs are not watched because the
        // flag is false.
        for (Uri uri : mForceTouchManager.getExclusiveSettingsUris()) {
             getContext().getContentResolver().registerContentObserver(
                    uri, false, getContentObserver());
        }
    }

    private void unregisterObserver() {
        // A single unregister call removes this observer from all the URIs it was registered for.
        getContext().getContentResolver().unregisterContentObserver(getContentObserver());
    }

    private ContentObserver getContentObserver() {
        if (mContentObserver == null) {
            mContentObserver = new ContentObserver(
                    new Handler(Looper.getMainLooper())) {

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    Log.i(TAG, "exclusive settings changed : " + uri);

                    boolean enabled = mForceTouchManager.getAvailabilityStatus() == ForceTouchManager.AVAILABLE;
                    // The main switch's enabled state follows availability each time any watched
                    // setting changes.
                    mMainSwitchBar.setEnabled(enabled);

                    if (!enabled) {
                        showWarningDialogIfNeeded();
                    } else {
                        updateStates();
                    }
                }
            };
        }

        return mContentObserver;
    }

    @Override
    protected int getPreferenceScreenResId() {
        return R.xml.force_touch_main_screen;
    }

    @Override
    public int getScreenTitleResId() {
        return R.string.top_level_force_touch;
    }
}
