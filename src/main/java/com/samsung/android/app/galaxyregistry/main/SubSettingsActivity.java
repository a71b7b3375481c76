/*
 * Hosts one settings sub-screen whose fragment class name arrives as the data string of the
 * launching intent. onCreate collapses the app bar, sets up the toolbar with an up button and
 * prepares a rounded main switch bar that starts hidden. It then instantiates the named fragment
 * into content_frame, and finishes at once when there is no intent or no class name. If the
 * fragment is a DashboardFragment, its title resource names the screen. Fragments that need the
 * switch bar call getMainSwitchBar, which also makes the bar visible.
 */
package com.samsung.android.app.galaxyregistry.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.util.SeslRoundedCorner;
import androidx.appcompat.widget.SeslSwitchBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.galaxyregistry.R;
import com.samsung.android.app.galaxyregistry.dashboard.DashboardFragment;
import com.samsung.android.compat.SemPlatform;

public class SubSettingsActivity extends AppCompatActivity {
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private Toolbar mToolBar;
    private AppBarLayout mAppBarLayout;
    private SeslSwitchBar mMainSwitchBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        mCollapsingToolbarLayout = findViewById(R.id.collapsing_app_bar);
        mToolBar = findViewById(R.id.action_bar);

        mAppBarLayout = findViewById(R.id.app_bar);
        if (mAppBarLayout != null) {
            // The app bar starts collapsed rather than expanded.
            mAppBarLayout.setExpanded(false);
        }

        setSupportActionBar(mToolBar);

        // These calls must come after setSupportActionBar, which makes the toolbar the action bar
        // they configure.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // round all four corners
        mMainSwitchBar = findViewById(R.id.main_switch_bar);
        // Corners are set up even though the bar starts hidden, so it is ready if a fragment shows
        // it later.
        SemPlatform.setRoundedCorners(mMainSwitchBar, SeslRoundedCorner.ROUNDED_CORNER_ALL);
        SemPlatform.setRoundedCornerColor(mMainSwitchBar, SeslRoundedCorner.ROUNDED_CORNER_ALL, getResources().getColor(R.color.round_and_bgcolor));
        // Hidden by default; only getMainSwitchBar makes it visible.
        mMainSwitchBar.setVisibility(View.GONE);

        if (getIntent() != null) {
            // The data string is read as a fragment's fully qualified class name and instantiated
            // by reflection. A null or empty string finishes the activity, and a name that is not
            // a loadable Fragment class makes Fragment.instantiate throw.
            String fragment = getIntent().getDataString();
            if (!TextUtils.isEmpty(fragment)) {
                Fragment instance = Fragment.instantiate(this, fragment);
                if (instance instanceof DashboardFragment) {
                    // The title is read from the new instance before it is added, so
                    // getScreenTitleResId must not depend on the fragment being attached.
                    String title = getString(((DashboardFragment) instance).getScreenTitleResId());
                    if (mCollapsingToolbarLayout != null) {
                        mCollapsingToolbarLayout.setTitle(title);
                    }
                    if (mToolBar != null) {
                        mToolBar.setTitle(title);
                    }
                }
                // Fragments that are not dashboards are still shown, but the toolbar keeps
                // whatever title it already has.
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, instance).commit();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up button closes this activity, and the call still falls through to super, whose
        // result is returned.
        if (id == android.R.id.home) finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public SeslSwitchBar getMainSwitchBar() {
        // Each call sets the bar visible, so a fragment that asks for the bar makes it appear.
        mMainSwitchBar.setVisibility(View.VISIBLE);
        return mMainSwitchBar;
    }

    @Override
    public void setTitle(final int titleId) {
        // Overrides the Activity title so that a fragment's setTitle call updates both the
        // collapsing layout and the toolbar.
        final String title = getString(titleId);
        if (mCollapsingToolbarLayout != null) {
            mCollapsingToolbarLayout.setTitle(title);
        }
        if (mToolBar != null) {
            mToolBar.setTitle(title);
        }
    }

}
