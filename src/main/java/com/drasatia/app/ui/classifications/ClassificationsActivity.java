/*
 * Hosts one swipeable page per Classification constant, with a tab strip above the pager and a
 * sliding-up panel used as a splash overlay. Each page change cross-fades the action bar, tab
 * strip and status-bar placeholder to that classification's colour, starting the fade from the
 * backgrounds stored by the previous change. The selected page index is saved across recreation
 * and restored by posting setCurrentItem to the main-thread handler. Back first collapses an
 * expanded panel before it leaves the activity.
 */
package com.drasatia.app.ui.classifications;

import android.content.ActivityNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.drasatia.app.R;
import com.drasatia.app.ui.navigation.NavigationDrawerActionBarActivity;
import com.drasatia.app.util.NetworkUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class ClassificationsActivity extends NavigationDrawerActionBarActivity implements ViewPager.OnPageChangeListener {

    private static final String EXTRA_CURRENT_ITEM = "current_item";

    private ViewPager pager;

    private MyPagerAdapter adapter;

    private PagerSlidingTabStrip tabs;

    /**
     * Main-thread handler that defers the initial page jump and serves the drawable callbacks.
     */
    private final Handler handler = new Handler();

    private ImageView stageSplash;

    /**
     * Separate handler from which dismissSplash removes dismissSplashRunnable, so an auto-dismiss
     * scheduled there cannot run later.
     */
    private final Handler splashHandler = new Handler();

    private boolean splashAlreadyShown = false;

    private SlidingUpPanelLayout mSlidingUpPanel;
    
    private View mStatusBarPlaceholder;

    private Runnable dismissSplashRunnable = new Runnable() {
        @Override
        public void run() {
            dismissSplash(mSlidingUpPanel);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classifications);
        
        mSlidingUpPanel = findViewById(R.id.sliding_layout);
        // With the panel disabled and zero height, the user cannot drag it; only code can open it.
        mSlidingUpPanel.setEnabled(false);
        mSlidingUpPanel.setOverlayed(true);
        mSlidingUpPanel.setPanelHeight(0);

        stageSplash = findViewById(R.id.splash_image);
        mStatusBarPlaceholder = findViewById(R.id.status_bar_placeholder);

        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);

        // 4 dp converted to pixels for the screen density, for example 8 px at density 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // The dd alpha keeps the white indicator slightly translucent.
        tabs.setIndicatorColor(Color.parseColor("#ddffffff"));
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.tabs_text_size));
        tabs.setViewPager(pager);
        // The listener is registered on the tab strip, which passes on page events from the pager
        // it wraps.
        tabs.setOnPageChangeListener(this);

        int currentItem;
        // On recreation the saved page is restored; on first launch the general classification is
        // chosen and its colour is applied at once.
        if(savedInstanceState != null) {
            currentItem = savedInstanceState.getInt(EXTRA_CURRENT_ITEM);
        } else {
            currentItem = Classification.GENERALNA.ordinal();
            changeActionBarBackground(R.color.generalna);
        }
        // Page 0 is already the pager's current item, so setCurrentItem(0) would not report a
        // selection; its colour is applied here instead.
        if(currentItem == 0) {
            onPageSelected(0);
        }

        // Posting defers the jump until after onCreate, once pager and tabs are set up; false
        // skips the scroll animation.
        handler.post(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(currentItem, false);
            }
        });
        
        NetworkUtils.checkConnection(this);
        showSplash(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_CURRENT_ITEM, pager.getCurrentItem());
    }

    // Cross-fades the action bar, tabs and status bar placeholder to the given color.
    @SuppressWarnings("deprecation")
    private void changeActionBarBackground(int colorResId) {
        // Three separate drawables are built because a drawable can back only one view at a time.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(colorResId));

        LayerDrawable bd = new LayerDrawable(new Drawable[] { colorDrawable });

        ColorDrawable colorDrawable2 = new ColorDrawable(getResources().getColor(colorResId));
        LayerDrawable bd2 = new LayerDrawable(new Drawable[] { colorDrawable2 });

        ColorDrawable colorDrawable3 = new ColorDrawable(getResources().getColor(colorResId));
        LayerDrawable bd3 = new LayerDrawable(new Drawable[] { colorDrawable3 });
        
        // On the first call there is nothing to fade from, so the new colour is set directly.
        if (oldBackground == null) {
            getSupportActionBar().setBackgroundDrawable(bd);
            tabs.setBackgroundDrawable(bd2);
            mStatusBarPlaceholder.setBackgroundDrawable(bd3);
        } else {
            // Each fade starts from the drawable stored by the previous call and runs for 200 ms.
            final TransitionDrawable td = new TransitionDrawable(new Drawable[] { oldBackground, bd });
            final TransitionDrawable td2 = new TransitionDrawable(new Drawable[] { oldBackground2, bd2 });
            final TransitionDrawable td3 = new TransitionDrawable(new Drawable[] { oldBackground3, bd3 });

            getSupportActionBar().setBackgroundDrawable(td);
            tabs.setBackgroundDrawable(td2);
            mStatusBarPlaceholder.setBackgroundDrawable(td3);
            
            td.startTransition(200);
            td2.startTransition(200);
            td3.startTransition(200);
        }

        // Kept so the next call can fade from these colours.
        oldBackground = bd;
        oldBackground2 = bd2;
        oldBackground3 = bd3;
    }
    
    private Drawable oldBackground = null;
    
    private Drawable oldBackground2 = null;
    
    private Drawable oldBackground3 = null;

    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            getSupportActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

    private Drawable.Callback drawableCallback2 = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            tabs.setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };
    
    private Drawable.Callback drawableCallback3 = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            mStatusBarPlaceholder.setBackgroundDrawable(who);
        }
        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }
        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page position is used as the enum ordinal, matching the order in the pager adapter.
        changeActionBarBackground(Classification.values()[position].getActionBarBackgroundResId());
    }

    /**
     * One page per Classification constant in declaration order; FragmentPagerAdapter calls
     * getItem only when the fragment manager has no fragment for that position yet.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from each constant's title resource, in the same order as the pages.
            return getString(Classification.values()[position].getTitleResId());
        }

        @Override
        public int getCount() {
            return Classification.values().length;
        }

        @Override
        public Fragment getItem(int position) {
            return ClassificationFragment.newInstance(Classification.values()[position]);
        }
    }

    public void showSplash(View view) {
        showSplash(true);
    }

    @Override
    public void onBackPressed() {
        // An expanded splash panel takes the first back press and collapses instead of closing the
        // activity.
        if (mSlidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    public void dismissSplash(View view) {
        // Collapses the panel, then cancels any pending auto-dismiss so it cannot run after this
        // manual one.
        if (mSlidingUpPanel != null) {
            mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }

        if (splashHandler != null) {
            splashHandler.removeCallbacks(dismissSplashRunnable);
        }
    }

    /**
     * Opens a fixed external page in a custom tab, then closes the splash.
     */
    public void visitTissotWebsite(View view) {
        visitWebsite("https://www.tissotwatches.com/pl-pl/sports/tour-de-pologne.html");
        dismissSplash(view);
    }

    private void visitWebsite(String url) {
        try {
            // Opens the page in a custom tab with the yellow toolbar; if no app can handle it, a
            // short toast is shown instead.
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(getResources().getColor(R.color.yellow_base));
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(this, Uri.parse(url));            
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.splash_cannot_open_link), Toast.LENGTH_SHORT).show();
        }
    }

    private void showSplash(boolean afterXseconds) {
    }
}
