/*
 * Shows five social-media pages as swipeable tabs, each page a WebView taken from the activity's
 * layout. onCreate wires a SocialAdapter into a JazzyViewPager with a cube transition and binds a
 * PagerSlidingTabStrip to it; the strip reads its tab titles from getPageTitle. The adapter caches
 * each WebView in a field on first instantiation, configures it through prepareWebView and loads
 * its start page. onKeyDown later asks the same adapter to step back through the current page's
 * browsing history before the back key reaches the superclass.
 */
package com.drasatia.app.ui.social;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.ui.navigation.NavigationDrawerActionBarActivity;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

public class SocialMediaActivity extends NavigationDrawerActionBarActivity implements
        ViewPager.OnPageChangeListener {

    private PagerSlidingTabStrip tabs;
    private JazzyViewPager pager;
    private View mStatusBarPlaceholder;
    private SocialAdapter socialAdapter;

    private final Handler handler = new Handler();
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            SocialMediaActivity.this.getSupportActionBar().setBackgroundDrawable(who);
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
            SocialMediaActivity.this.tabs.setBackgroundDrawable(who);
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
            SocialMediaActivity.this.mStatusBarPlaceholder.setBackgroundDrawable(who);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, since the status bar
        // placeholder, pager and tabs all come from it.
        setContentView(R.layout.activity_social_media);

        mStatusBarPlaceholder = findViewById(R.id.status_bar_placeholder);

        socialAdapter = new SocialAdapter();
        pager = findViewById(R.id.activity_social_media_pager);
        pager.setAdapter(socialAdapter);
        // The fade effect is turned on only when the isTablet resource is false.
        pager.setFadeEnabled(!getResources().getBoolean(R.bool.isTablet));
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
        // With a limit of 10 and only 5 pages, the pager keeps every page within range. All five
        // WebViews are therefore instantiated and start loading soon after the activity opens, and
        // none is released while swiping.
        pager.setOffscreenPageLimit(10);


        tabs = findViewById(R.id.tabs);
        tabs.setIndicatorColor(Color.WHITE);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.tabs_text_size));
        // The adapter is set on the pager first because the strip builds its tabs from the pager's
        // adapter, using getPageTitle for each label.
        tabs.setViewPager(pager);

        // Runs the selection handler for the first page directly, because the listener is only
        // attached on the next line and no selection event has fired yet.
        onPageSelected(0);
        // The strip forwards the pager's page events to this activity.
        tabs.setOnPageChangeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Consumes the back key only when the current page's WebView actually went
                    // back. Otherwise the key falls through to the superclass, which handles it
                    // the usual way.
                    if (socialAdapter.onGoBack(pager.getCurrentItem())) {
                        return true;
                    }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Enables JavaScript and places scrollbars over the content edge, then attaches a client that
     * keeps ordinary links inside the WebView.
     */
    private void prepareWebView(WebView webView, String url) {

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView not to load that URL itself, so profile links
                // with this scheme go nowhere. Returning false lets every other link load in
                // place, adding to the page's back history.
                if (url.startsWith("fb://profile/")) {
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Load results and errors are only logged; nothing is shown to the user.
                Logger.i(Logger.getTag(this), "Finished loading URL: " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String
                    failingUrl) {
                Logger.i(Logger.getTag(this), "Error: " + description);
            }
        };

        webView.setWebViewClient(webViewClient);
    }


    /**
     * Serves the five WebViews as pager pages. The position constants 0 to 4 must match getCount,
     * the titles and the switch cases in instantiateItem and onGoBack.
     */
    public class SocialAdapter extends PagerAdapter {

        private static final int FACEBOOK = 0;
        private static final int INSTAGRAM = 1;
        private static final int YOUTUBE = 2;
        private static final int TIKTOK = 3;
        private static final int TWITTER = 4;
        private WebView facebook;
        private WebView instagram;
        private WebView youtube;
        private WebView tiktok;
        private WebView twitter;

        @Override
        public int getCount() {
            return 5;
        }

        /**
         * Goes back one entry in the history of the WebView at the given position. It returns false
         * if that page was never created, has no history, or the index is unknown.
         */
        public boolean onGoBack(int position) {
            // Example: with the current item 2 and history present, youtube goes back and the
            // method returns true, so onKeyDown consumes the key. With no history it breaks out of
            // the switch and returns false.
            switch (position) {
                case FACEBOOK:
                    // The field is null until instantiateItem has first created that page.
                    if (facebook != null) {
                        if (facebook.canGoBack()) {
                            facebook.goBack();
                            return true;
                        }
                    }
                    break;
                case INSTAGRAM:
                    if (instagram != null) {
                        if (instagram.canGoBack()) {
                            instagram.goBack();
                            return true;
                        }
                    }
                    break;
                case YOUTUBE:
                    if (youtube != null) {
                        if (youtube.canGoBack()) {
                            youtube.goBack();
                            return true;
                        }
                    }
                    break;
                case TIKTOK:
                    if (tiktok != null) {
                        if (tiktok.canGoBack()) {
                            tiktok.goBack();
                            return true;
                        }
                    }
                    break;
                case TWITTER:
                    if (twitter != null) {
                        if (twitter.canGoBack()) {
                            twitter.goBack();
                            return true;
                        }
                    }
                    break;
            }
            return false;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // instantiateItem returns the WebView itself as the page key, so identity comparison
            // is enough.
            return v == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 4 get a null title.
            switch (position) {
                case FACEBOOK:
                    return getString(R.string.social_activity_fb);
                case INSTAGRAM:
                    return getString(R.string.social_activity_instagram);
                case YOUTUBE:
                    return getString(R.string.social_activity_yotube);
                case TIKTOK:
                    return getString(R.string.social_activity_tiktok);
                case TWITTER:
                    return getString(R.string.social_activity_tweet);
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WebView webView = null;

            // Pages are WebViews already present in the layout; each is prepared once on first use
            switch (position) {
                case FACEBOOK:
                    // The null check makes setup and the initial load run once per page. Later
                    // calls for the same position return the cached WebView with its current page
                    // and history intact.
                    if (facebook == null) {
                        facebook = container.findViewById(R.id.activity_social_facebook);
                        SocialMediaActivity.this.prepareWebView(facebook, "https://www.facebook.com");
                        facebook.loadUrl("https://facebook.com/examplerace");
                        // Only this page loads zoomed out to the content width and honours the
                        // page's viewport width.
                        facebook.getSettings().setLoadWithOverviewMode(true);
                        facebook.getSettings().setUseWideViewPort(true);
                    }
                    webView = facebook;
                    break;
                case INSTAGRAM:
                    if (instagram == null) {
                        instagram = container.findViewById(R.id.activity_social_instagram);
                        SocialMediaActivity.this.prepareWebView(instagram, "https://www.instagram.com");
                        instagram.loadUrl("https://instagram.com/examplerace/");
                    }
                    webView = instagram;
                    break;
                case YOUTUBE:
                    if (youtube == null) {
                        youtube = container.findViewById(R.id.activity_social_youtube);
                        SocialMediaActivity.this.prepareWebView(youtube, "https://www.youtube.com");
                        youtube.loadUrl("https://www.youtube.com/@example_race");
                    }
                    webView = youtube;
                    break;
                case TIKTOK:
                    if (tiktok == null) {
                        tiktok = container.findViewById(R.id.activity_social_tiktok);
                        SocialMediaActivity.this.prepareWebView(tiktok, "https://www.tiktok.com");
                        tiktok.loadUrl("https://www.tiktok.com/@examplerace");
                    }
                    webView = tiktok;
                    break;
                case TWITTER:
                // Any position not matched above, including unknown ones, is served by the Twitter
                // page.
                default:
                    if (twitter == null) {
                        twitter = container.findViewById(R.id.activity_social_twitter);
                        SocialMediaActivity.this.prepareWebView(twitter, "https://twitter.com");
                        twitter.loadUrl("https://twitter.com/Example_Race");
                    }
                    webView = twitter;
                    break;
            }
            // Records the view for this position in the pager so the JazzyViewPager transition
            // effect can find the page it animates.
            SocialMediaActivity.this.pager.setObjectForPosition(webView, position);
            return webView;
        }

        /**
         * Nothing is removed here: each WebView stays in the layout and in its field, so a later
         * instantiateItem reuses it without reloading.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
