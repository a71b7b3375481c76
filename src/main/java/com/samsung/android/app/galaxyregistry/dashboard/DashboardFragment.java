/*
 * Base class for preference screens whose entries are driven by controllers. onAttach gathers
 * controllers from createPreferenceControllers and groups them by class. onCreate inflates the
 * subclass's preference XML, then lets every controller set visibility, display its preference and
 * update its state. onResume reruns the visibility and state passes, and a change of display
 * device type reruns the state pass. Preference clicks go to the controllers first, and the first
 * one that handles a click ends the search.
 */
package com.samsung.android.app.galaxyregistry.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.samsung.android.app.galaxyregistry.core.BasePreferenceController;

import com.samsung.android.compat.SemPlatform;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class DashboardFragment extends PreferenceFragmentCompat {
    private static final String TAG = DashboardFragment.class.getSimpleName();

    /**
     * Returns the resource ID of the preferences to show in this fragment.
     */
    protected abstract int getPreferenceScreenResId();

    public abstract int getScreenTitleResId();

    /**
     * mControllers keeps the controllers in creation order. mPreferenceControllers holds the same
     * controllers grouped by concrete class, and every pass below iterates that map.
     */
    private final List<BasePreferenceController> mControllers = new ArrayList<>();
    private final Map<Class, List<BasePreferenceController>> mPreferenceControllers =
            new ArrayMap<>();
    /**
     * This is the display device type seen last. onConfigurationChanged compares against it to
     * detect a change.
     */
    private int mDisplayDeviceType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A null result means no controllers, and null is what the base implementation returns.
        final List<BasePreferenceController> controllers = createPreferenceControllers(context);
        if (controllers != null) {
            mControllers.addAll(controllers);
        }

        for (BasePreferenceController controller : mControllers) {
            addPreferenceController(controller);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int preferenceScreenId = getPreferenceScreenResId();
        // Inflation and the controller passes are skipped when the subclass returns 0 or a
        // negative ID, which leaves the screen without preferences.
        if (preferenceScreenId > 0) {
            addPreferencesFromResource(preferenceScreenId);
            updatePreferenceVisibility();
            displayResourceTilesToScreen();
            updatePreferenceStates();
        }
        // Recorded after the screen is set up, as the baseline for the first
        // onConfigurationChanged.
        mDisplayDeviceType = SemPlatform.displayDeviceType(getContext().getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The comparison happens before the stored value is overwritten. For example, a stored
        // type A with a new config of type B gives true, stores B and refreshes the states.
        // Another config of type B then gives false and skips the refresh.
        boolean displayDeviceTypeChanged = SemPlatform.displayDeviceType(config) != mDisplayDeviceType;
        mDisplayDeviceType = SemPlatform.displayDeviceType(config);
        if (displayDeviceTypeChanged) {
            updatePreferenceStates();
        }
    }

    protected void displayResourceTilesToScreen() {
        final PreferenceScreen screen = getPreferenceScreen();
        mPreferenceControllers.values().stream()
                .flatMap(controllerList -> controllerList.stream()).forEach(
                controller -> controller.displayPreference(screen));
    }

    /**
     * Skips controllers that are unavailable, that have an empty key, or whose key has no
     * preference on the screen. Each remaining controller receives updateState with its own
     * preference.
     */
    protected void updatePreferenceStates() {
        final PreferenceScreen screen = getPreferenceScreen();
        if (screen == null) {
            Log.d(TAG, "root preference screen is null.");
            return;
        }

        for (List<BasePreferenceController> controllers : mPreferenceControllers.values()) {
            for (BasePreferenceController controller : controllers) {
                if (!controller.isAvailable()) {
                    continue;
                }
                final String preferenceKey = controller.getPreferenceKey();
                if (TextUtils.isEmpty(preferenceKey)) {
                    Log.d(TAG, String.format("Preference key is %s in Controller %s", preferenceKey,
                            controller.getClass().getSimpleName()));
                    continue;
                }
                final Preference preference = screen.findPreference(preferenceKey);
                if (preference == null) {
                    Log.d(TAG, String.format(
                            "Cannot find preference with key %s in Controller %s", preferenceKey,
                            controller.getClass().getSimpleName()));
                    continue;
                }
                controller.updateState(preference);
            }
        }
    }

    /**
     * Empties the root screen, reports the activity as fully drawn, and then reruns the visibility
     * pass over whatever preferences remain.
     */
    private void refreshAllPreferences() {
        final PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            screen.removeAll();
        }

        final Activity activity = getActivity();
        if (activity != null) {
            Log.d(TAG, "All preferences added, reporting fully drawn");
            activity.reportFullyDrawn();
        }
        updatePreferenceVisibility();
    }

    /**
     * Left empty because the preferences are inflated in onCreate through
     * addPreferencesFromResource.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    /**
     * A preference is shown exactly when its controller's isAvailable() is true. Controllers whose
     * key finds no preference are ignored.
     */
    void updatePreferenceVisibility() {
        final PreferenceScreen screen = getPreferenceScreen();

        if (screen == null || mPreferenceControllers == null) {
            return;
        }

        mPreferenceControllers.values().forEach(
                controllerList -> controllerList.forEach(
                        controller -> {
                            final Preference pref = findPreference(controller.getPreferenceKey());
                            if (pref != null) {
                                pref.setVisible(controller.isAvailable());
                            }
                        }));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePreferenceVisibility();
        updatePreferenceStates();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        for (List<BasePreferenceController> controllers : mPreferenceControllers.values()) {
            for (BasePreferenceController controller : controllers) {
                // The first controller that returns true consumes the click. Only when none does
                // is the click passed to the base class.
                if (controller.handlePreferenceTreeClick(preference)) {
                    return true;
                }
            }
        }
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onStop() {
        super.onStop();
        // do nothing.
    }

    /**
     * Creates the list for a class on first use, so several instances of the same controller class
     * share one list in the order they were added.
     */
    protected void addPreferenceController(BasePreferenceController controller) {
        if (mPreferenceControllers.get(controller.getClass()) == null) {
            mPreferenceControllers.put(controller.getClass(), new ArrayList<>());
        }
        mPreferenceControllers.get(controller.getClass()).add(controller);
    }

    /**
     * Subclasses override this to supply their controllers. The default null means the screen has
     * no controllers.
     */
    protected List<BasePreferenceController> createPreferenceControllers(Context context) {
        return null;
    }
}
