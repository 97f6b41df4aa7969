/*
 * Base activity that puts every screen inside a drawer layout with a navigation list and a
 * toolbar. onCreate inflates the drawer shell and wires the NavigationAdapter. Subclasses then
 * call setContentView, which inflates their layout into a stub and builds the toolbar, drawer
 * toggle and inset handling. onPostCreate syncs the toggle, inflating a default layout first if no
 * subclass did. The current NavigationItem is resolved once and re-highlighted whenever a group
 * expands or collapses or the drawer closes, and taps on leaf groups and children go through one
 * handler that navigates and closes the drawer.
 */
package com.drasatia.app.ui.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.drasatia.app.Drasatia;
import com.drasatia.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class NavigationDrawerActionBarActivity
        extends AppCompatActivity
        implements ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener {

    private DrawerLayout mDrawerLayout;
    private ExpandableListView mDrawerList;
    private ViewGroup mDrawerRoot;
    private ActionBarDrawerToggle mDrawerToggle;

    private NavigationAdapter mAdapter;
    /**
     * Screen this activity represents; set once in onCreate and used to restore the highlight
     * after list changes.
     */
    private NavigationItem mNavigationItem;
    private Toolbar mActionBarToolbar;
    /**
     * Set only by setContentView, so a null value in onPostCreate means no content layout was
     * supplied.
     */
    private ViewStub mContentStub;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump take part in view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Use the base implementation; our setContentView inflates into the content stub
        super.setContentView(R.layout.drawer_expandable_ab_activity);
        // Throws if neither the intent nor the activity class identifies an item.
        mNavigationItem = NavigationItem.from(this);
        // Main layout containing DrawerLayout.
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Main navigation drawer list.
        mDrawerList = findViewById(R.id.left_drawer);
        // Main navigation drawer container.
        mDrawerRoot = findViewById(R.id.left_drawer_root);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        mAdapter = new NavigationAdapter(this);
        mDrawerList.setAdapter(mAdapter);
        mDrawerList.setOnGroupClickListener(mOnGroupClickListener);
        mDrawerList.setOnChildClickListener(mOnChildClickListener);
        mDrawerList.setOnGroupExpandListener(this);
        mDrawerList.setOnGroupCollapseListener(this);
        // For a child item its group is expanded first, and expandGroup fires onGroupExpand, which
        // highlights the child row; top-level items are highlighted directly.
        if (mNavigationItem.getParent() != null) {
            mDrawerList.expandGroup(mAdapter.getGroupPosition(mNavigationItem.getParent()));
        } else {
            setItemChecked(mNavigationItem);
        }
        // Paired with the unregister call in onDestroy.
        Drasatia.bus.register(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // When a subclass sets no layout, the default layout is inflated here, which also creates
        // mDrawerToggle before syncState uses it.
        if (mContentStub == null) {
            setContentView(R.layout.default_layout);
        }
        // Must run after setContentView, since mDrawerToggle is only created there.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Drasatia.bus.unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle refresh its state after rotation or other configuration changes.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home-button taps that open or close the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The stub comes from the drawer shell inflated in onCreate, so onCreate must have run
        // first; a ViewStub inflates only once, so this expects a single call per activity.
        mContentStub = findViewById(R.id.content_stub);
        mContentStub.setLayoutResource(layoutResID);
        mContentStub.inflate();

        // ActionBar support
        mActionBarToolbar = findViewById(R.id.toolbar_actionbar);
        if (mActionBarToolbar != null) {
            // Use the Toolbar as the action bar.
            setSupportActionBar(mActionBarToolbar);
        }
        // Hide the default title and show the home button.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mDrawerToggle = new ActionBarDrawerToggle(
                this, // Host activity
                mDrawerLayout,  // DrawerLayout object
                mActionBarToolbar, // Toolbar used as the ActionBar
                R.string.drawer_open, // "open drawer" description for accessibility
                R.string.drawer_close // "close drawer" description for accessibility
        ) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Re-highlights the current screen once the drawer closes, so a row checked by a
                // tap does not stay highlighted here.
                setItemChecked(mNavigationItem);
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, 0); // keeps the toggle indicator from animating
                // Subclasses still receive the real slide offset through onNavigationDrawerSlide.
                onNavigationDrawerSlide(drawerView, slideOffset);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // The built-in indicator is off; the toolbar's own navigation icon and the click listener
        // below open and close the drawer instead.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mActionBarToolbar.setNavigationOnClickListener(view -> {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_navigation);
        // On each inset dispatch, resizes the bottom shim to the bottom system-bar inset and pads
        // the optional status-bar view by the top inset, then returns the insets as received.
        getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
            Insets androidInsets = WindowInsetsCompat.toWindowInsetsCompat(insets).getInsets(WindowInsetsCompat.Type.systemBars());
            int topInset = androidInsets.top;
            int bottomInset = androidInsets.bottom;
            // Size the bottom shim view to the bottom system bar inset
            findViewById(R.id.navigation_shim).getLayoutParams().height = bottomInset;
            View statusBar = findViewById(R.id.ab_tdp_uci);
            if (statusBar != null) {
                statusBar.setPadding(0, topInset, 0, 0);
            }
            return insets;
        });
    }

    /**
     * Empty hook for subclasses, called on every drawer slide with the real offset, from 0 when
     * closed to 1 when open.
     */
    public void onNavigationDrawerSlide(View drawerView, float slideOffset) {
    }

    private void onItemClick(NavigationItem item) {
        // Navigate only if the item is not the current screen.
        if (!getClass().equals(item.getActivityClass()) || !mNavigationItem.equals(item)) {
            item.onItemClick(this);
        }
        // Checking the tapped row and closing the drawer happen even when no navigation took
        // place.
        setItemChecked(item);
        mDrawerLayout.closeDrawer(mDrawerRoot);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Force highlight current item also when group has been expanded.
        setItemChecked(mNavigationItem);
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // Force highlight current item also when group has been collapsed.
        setItemChecked(mNavigationItem);
    }

    private void setItemChecked(NavigationItem item) {
        // Highlights the item's own row if its group is expanded, otherwise its group row. For
        // LIVE_TEXT, group 2 expanded gives child 0 of group 2 and collapsed gives group 2; the
        // packed position is then converted to the flat row index the list checks.
        int groupPosition = mAdapter.getGroupPosition(item.getParent() == null ? item : item.getParent());
        long packedPosition;
        if (mDrawerList.isGroupExpanded(groupPosition)) {
            int childPosition = mAdapter.getChildPosition(groupPosition, item);
            packedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        } else {
            packedPosition = ExpandableListView.getPackedPositionForGroup(groupPosition);
        }
        // Convert the packed position to a flat list position.
        int flatPosition = mDrawerList.getFlatListPosition(packedPosition);
        mDrawerList.setItemChecked(flatPosition, true);
    }

    private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Open the item of a group without children; otherwise let the list expand or collapse it.
            if (mAdapter.getChildrenCount(groupPosition) == 0) {
                onItemClick((NavigationItem) mAdapter.getGroup(groupPosition));
                return true;
            }
            return false;
        }
    };

    private ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            NavigationItem navItem = (NavigationItem) mAdapter.getChild(groupPosition, childPosition);
            onItemClick(navItem);
            // Child taps are always reported as handled.
            return true;
        }
    };

}
