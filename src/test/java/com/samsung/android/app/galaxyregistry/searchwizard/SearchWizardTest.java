/*
 * Opens the search-wizard settings screen in SubSettingsActivity and checks that its choices reach
 * the search service's policy provider and come back from it. With Host.install, the test picks a
 * display order and turns on both switches. It then checks that each value is readable through the
 * provider's "getPolicy" call, that the order choice is logged to analytics, and that all three
 * show again on a reopened screen. Without Host.install the screen shows its defaults.
 */
package com.samsung.android.app.galaxyregistry.searchwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Spinner;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.galaxyregistry.Host;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.main.SubSettingsActivity;
import com.samsung.android.app.galaxyregistry.policy.PolicySyncAdapter;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchWizardTest {

    /**
     * Idles the main looper so work posted during start runs before the fragment in content_frame
     * is returned.
     */
    private static SearchWizardFragment open() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SearchWizardFragment.class.getName()));
        SubSettingsActivity activity = Robolectric.buildActivity(SubSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (SearchWizardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Reads a stored choice back through the provider's "getPolicy" call, with the key in the
     * extras, and returns the "value" entry of the result.
     */
    private static Object stored(String key) {
        Bundle extras = new Bundle();
        extras.putString("key", key);
        return RuntimeEnvironment.getApplication().getContentResolver().call(
                PolicySyncAdapter.URI_SETTINGS_INTELLIGENCE, "getPolicy", null, extras).get("value");
    }

    @Test
    public void choicesAreStoredInTheSearchServiceAndShownAgain() {
        Host.install();
        // The logs are cleared so that index 0 is the entry written by the display-order choice.
        SamsungAnalytics.getInstance().getLogs().clear();
        SearchWizardFragment fragment = open();
        Preference order = fragment.findPreference("search_wizard_display_order");
        assertEquals("Menu category", order.getSummary().toString());

        ((Spinner) fragment.getListView().findViewById(androidx.preference.R.id.spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("best_match", stored("search_wizard_display_order"));
        assertEquals("Best match", order.getSummary().toString());
        Map<String, String> log = SamsungAnalytics.getInstance().getLogs().get(0);
        assertEquals("1500", log.get("screenView"));
        assertEquals("1501", log.get("eventName"));
        assertEquals("best_match", log.get("det"));

        fragment.findPreference("search_wizard_create_shortcut").performClick();
        fragment.findPreference("search_wizard_hide_tag_suggestion").performClick();
        // Each click turns a switch from off to on, which is stored as Boolean true.
        assertEquals(true, stored("search_wizard_create_shortcut"));
        assertEquals(true, stored("search_wizard_hide_tag_suggestion"));

        // A fresh activity and fragment read the stored values back.
        fragment = open();
        assertEquals("Best match", fragment.findPreference("search_wizard_display_order").getSummary().toString());
        assertTrue(((SwitchPreferenceCompat) fragment.findPreference("search_wizard_create_shortcut")).isChecked());
        assertTrue(((SwitchPreferenceCompat) fragment.findPreference("search_wizard_hide_tag_suggestion")).isChecked());
    }

    @Test
    public void withoutTheSearchServiceTheScreenShowsDefaults() {
        // Host.install is skipped here, so no values are stored: the order reads Menu category and
        // both switches are off.
        SearchWizardFragment fragment = open();
        assertEquals("Menu category", fragment.findPreference("search_wizard_display_order").getSummary().toString());
        assertFalse(((SwitchPreferenceCompat) fragment.findPreference("search_wizard_create_shortcut")).isChecked());
        assertFalse(((SwitchPreferenceCompat) fragment.findPreference("search_wizard_hide_tag_suggestion")).isChecked());
    }
}
