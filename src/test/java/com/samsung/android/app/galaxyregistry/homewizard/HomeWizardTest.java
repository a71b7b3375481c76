/*
 * Drives the home wizard and home configuration screens through SubSettingsActivity, reading and
 * writing stored values with getPolicy and setPolicy calls on the policy content provider. setUp
 * installs the host and makes AsyncTasks run at once, so idling the main looper is enough for the
 * menu list to load. The rows helper renders the adapter's items as one line of first title words
 * and "|" for categories, while drag and popup replay touch gestures and long-press menus on the
 * RecyclerView, so tests can check the order after rearranging.
 */
package com.samsung.android.app.galaxyregistry.homewizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.widget.SeslSwitchBar;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.galaxyregistry.Host;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.homewizard.home.HomeConfigurationDialogActivity;
import com.samsung.android.app.galaxyregistry.homewizard.home.HomeConfigurationFragment;
import com.samsung.android.app.galaxyregistry.main.SubSettingsActivity;
import com.samsung.android.app.galaxyregistry.policy.PolicySyncAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class HomeWizardTest {
    private static final String TOP_LEVEL = "home_configuration_top_level_preferences";
    /**
     * The default list as rows renders it: ten menus and three categories, thirteen rows at
     * positions 0 to 12.
     */
    private static final String DEFAULT_ROWS =
            "Connections Connected | Sounds Notifications Display | Security Location | Apps Battery About";

    private static SubSettingsActivity open(Class<? extends Fragment> screen) {
        // The fragment is named by the intent data, its class name parsed as a URI.
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(screen.getName())));
    }

    private static SubSettingsActivity open(Intent intent) {
        SubSettingsActivity activity = Robolectric.buildActivity(SubSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends Fragment> T screen(SubSettingsActivity activity) {
        // Unchecked cast: the caller's expected type decides T, so a different screen fails with a
        // ClassCastException in the caller.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Calls the given provider method with a bundle of key and value and returns the reply's value
     * entry; getPolicy returns the stored value, and setPolicy is used here for its write.
     */
    private static Object policy(String method, String key, String value) {
        Bundle extras = new Bundle();
        extras.putString("key", key);
        extras.putString("value", value);
        return RuntimeEnvironment.getApplication().getContentResolver().call(
                PolicySyncAdapter.URI_SETTINGS, method, null, extras).get("value");
    }

    /** Lets the menu list load (run at once, see setUp) and returns the list. */
    private static RecyclerView menuList(SubSettingsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recyclerview);
    }

    /** The rows in order: a menu's first word, "|" for a category. */
    private static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (MenuItem item : ((MenuItemAdapter) list.getAdapter()).getData()) {
            // A category adds "|"; a menu adds its title up to the first space.
            rows.append(item.getType() == MenuItem.Type.CATEGORY ? "|" : item.getTitle().split(" ")[0]).append(' ');
        }
        return rows.toString().trim();
    }

    private static View row(RecyclerView list, int position) {
        // Only works for positions already laid out; findViewHolderForAdapterPosition returns null
        // for others.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void touch(RecyclerView list, int action, float y) {
        // x sits 60 px in from the list's right edge, over the row's handle that drag grabs; down
        // time 0 and the current uptime as event time.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, list.getWidth() - 60, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the row at from by its handle over the next row up (-1) or down (+1) and drops it. */
    private static void drag(RecyclerView list, int from, int direction) {
        View row = row(list, from);
        View target = row(list, from + direction);
        float y = (row.getTop() + row.getBottom()) / 2f;
        // Distance to just past the neighbour's far edge: down, the row's bottom 1 px beyond the
        // target's bottom; up, its top 1 px above the target's top.
        float dy = direction > 0 ? target.getBottom() - row.getBottom() + 1 : target.getTop() - row.getTop() - 1;
        // At least half the row's height plus 1 px, keeping the direction's sign: a 100 px row
        // dragged past a 40 px row moves 51 px, not 40.
        dy = direction * Math.max(Math.abs(dy), row.getHeight() / 2f + 1);
        touch(list, MotionEvent.ACTION_DOWN, y);
        touch(list, MotionEvent.ACTION_MOVE, y + dy / 2); // taken by the drag helper, moves nothing
        touch(list, MotionEvent.ACTION_MOVE, y + dy);
        touch(list, MotionEvent.ACTION_UP, y + dy);
        // A second of looper time lets the drop animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The host draws a frame, in which the list forgets the finished drop animation.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Long-presses a row and picks the popup's first entry, which must have the given title. */
    private static void popup(RecyclerView list, int position, String title) {
        row(list, position).performLongClick();
        assertEquals(title, ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle().toString());
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Before
    public void setUp() {
        Host.install();
        // AsyncTasks run on the calling thread, so the menu list's load completes during a looper
        // idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void homeWizardStoresInSettingsAndGatesItsRows() {
        // An account of type com.osp.app.signin enables the account rows; the next test shows
        // another type leaves them disabled.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("me@example.com", "com.osp.app.signin"));
        SubSettingsActivity activity = open(HomeWizardFragment.class);
        HomeWizardFragment fragment = screen(activity);
        SeslSwitchBar bar = activity.findViewById(R.id.main_switch_bar);
        // The main switch is shown and on by default.
        assertTrue(bar.getVisibility() == View.VISIBLE && bar.isChecked());
        Preference configuration = fragment.findPreference("home_wizard_home_configuration");
        Preference name = fragment.findPreference("home_wizard_account_display_name");
        Preference hide = fragment.findPreference("home_wizard_account_hide_address");
        assertTrue(name.isEnabled() && hide.isEnabled() && hide.isVisible());
        // The summary starts as User name; choosing the spinner's first entry stores
        // show_samsung_account_nick_name true and changes it to Nickname.
        assertEquals("User name", name.getSummary().toString());

        ((Spinner) fragment.getListView().findViewById(androidx.preference.R.id.spinner)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, policy("getPolicy", "show_samsung_account_nick_name", null));
        assertEquals("Nickname", name.getSummary().toString());
        hide.performClick();
        assertEquals(true, policy("getPolicy", "hide_samsung_account_email", null));
        configuration.performClick();
        // The configuration entry starts an activity whose data is HomeConfigurationFragment's
        // class name.
        assertEquals(HomeConfigurationFragment.class.getName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Switching off stores home_configuration_is_enabled false and disables all three entries.
        bar.performClick();
        assertEquals(false, policy("getPolicy", "home_configuration_is_enabled", null));
        assertFalse(configuration.isEnabled() || name.isEnabled() || hide.isEnabled());
    }

    @Test
    public void accountRowsNeedAnAccountOfTheSigninType() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("me@example.com", "com.example.other"));
        HomeWizardFragment fragment = screen(open(HomeWizardFragment.class));
        assertTrue(fragment.findPreference("home_wizard_home_configuration").isEnabled());
        // With an account of another type only the two account rows are disabled.
        assertFalse(fragment.findPreference("home_wizard_account_display_name").isEnabled());
        assertFalse(fragment.findPreference("home_wizard_account_hide_address").isEnabled());
    }

    @Test
    public void homeConfigurationListsAppliesRestoresAndReverts() throws Exception {
        // A stored list with a harmless mistake: an unknown menu, a doubled category, the fixed menu unselected.
        JSONArray menus = new JSONArray((String) policy("getPolicy", TOP_LEVEL, null));
        // Row 0 is the fixed menu: its checkbox is invisible, and applying stores it visible
        // again.
        menus.getJSONObject(0).put("isVisible", false);
        // A menu with a key the app does not know; it must not appear among the rows.
        menus.put(new JSONObject("{key:top_level_gone,title:Gone,type:menu,order:4,icon:'x:drawable/y'}"));
        // An extra category at order 2, where the default list already has one; the rows must
        // still show three categories.
        menus.put(new JSONObject("{type:category,order:2}"));
        policy("setPolicy", TOP_LEVEL, menus.toString());

        // Building the dialog activity shows an alert whose positive button opens the
        // configuration screen and finishes the dialog.
        HomeConfigurationDialogActivity dialog =
                Robolectric.buildActivity(HomeConfigurationDialogActivity.class, new Intent()).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        SubSettingsActivity activity = open(shadowOf(dialog).getNextStartedActivity());
        RecyclerView list = menuList(activity);
        // The mistakes are dropped: the rows match the default list.
        assertEquals(DEFAULT_ROWS, rows(list));
        assertTrue(row(list, 0) instanceof DragCell && row(list, 2) instanceof CategoryCell);
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.checkbox).getVisibility());
        View apply = activity.findViewById(R.id.button);
        // Apply stays disabled until something changes.
        assertFalse(apply.isEnabled());
        // Unchecks row 3, the first menu after the first category.
        row(list, 3).findViewById(R.id.checkbox).performClick();
        assertTrue(apply.isEnabled());
        apply.performClick();
        assertTrue(activity.isFinishing());
        // The stored list now has the fixed menu visible and its entry 3 hidden, matching the
        // rows.
        menus = new JSONArray((String) policy("getPolicy", TOP_LEVEL, null));
        assertTrue(menus.getJSONObject(0).getBoolean("isVisible"));
        assertFalse(menus.getJSONObject(3).getBoolean("isVisible"));

        activity = open(HomeConfigurationFragment.class);
        list = menuList(activity);
        // A change followed by revert reloads the stored list: row 3 is unchecked as applied, and
        // apply is disabled again.
        row(list, 3).findViewById(R.id.checkbox).performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_revert_changes);
        list = menuList(activity);
        assertFalse(((CheckBox) row(list, 3).findViewById(R.id.checkbox)).isChecked());
        assertFalse(activity.findViewById(R.id.button).isEnabled());

        // Initialize, once confirmed, restores the defaults both in the list and in storage, so
        // row 3 is checked and stored visible.
        shadowOf(activity).clickMenuItem(R.id.menu_initialize);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list = menuList(activity);
        assertTrue(((CheckBox) row(list, 3).findViewById(R.id.checkbox)).isChecked());
        assertTrue(new JSONArray((String) policy("getPolicy", TOP_LEVEL, null)).getJSONObject(3).getBoolean("isVisible"));
    }

    @Test
    public void dropLeavesNoLeadingTrailingOrDoubledCategory() {
        SubSettingsActivity activity = open(HomeConfigurationFragment.class);
        RecyclerView list = menuList(activity);
        // Dragging row 0 down by one swaps the first two menus and enables apply.
        drag(list, 0, 1);
        assertEquals("Connected Connections | Sounds Notifications Display | Security Location | Apps Battery About", rows(list));
        assertTrue(activity.findViewById(R.id.button).isEnabled());

        // Three rounds each add a category with the popup, then drag a menu across it so a
        // category would end up first, last or next to another; the rows afterwards equal those
        // after the first drag, so each such category was removed on drop.
        popup(list, 1, "Start a new group here");
        drag(list, 0, 1);
        popup(list, 12, "Start a new group here");
        drag(list, 13, -1);
        popup(list, 8, "Start a new group here");
        drag(list, 9, -1);
        assertEquals("Connected Connections | Sounds Notifications Display | Security Location | Apps Battery About", rows(list));
        // Merging row 3's group with the one above removes the category before it.
        popup(list, 3, "Merge with the group above");
        assertEquals("Connected Connections Sounds Notifications Display | Security Location | Apps Battery About", rows(list));
    }
}
