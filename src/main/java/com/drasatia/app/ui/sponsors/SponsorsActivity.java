/*
 * Shows the sponsors screen: a reveal animation steps once after 3000 ms while sponsor data is
 * fetched as JSON from the backend. On success, the top items fill an auto-scrolling sponsors
 * pager. The bottom items fill a second pager in reverse order, or a list when the layout has no
 * patrons pager. A failed request is only logged, leaving both areas empty.
 */
package com.drasatia.app.ui.sponsors;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.VolleyHelper;
import com.drasatia.app.json.GsonRequest;
import com.drasatia.app.model.Sponsor;
import com.drasatia.app.model.Sponsors;
import com.drasatia.app.ui.navigation.NavigationDrawerActionBarActivity;
import com.drasatia.app.util.autoscrollviewpager.AutoScrollViewPager;

import java.util.Collections;
import java.util.List;

import me.yugy.github.reveallayout.RevealLayout;

public class SponsorsActivity extends NavigationDrawerActionBarActivity {

    private static final long DURATION_SPLASH = 3000;
    private Runnable mRevealRunnable = new Runnable() {
        @Override
        public void run() {
            mRevealLayout.next();
        }
    };
    private RevealLayout mRevealLayout;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sponsors_activity);

        mRevealLayout = findViewById(R.id.reveal_layout);

        handler.postDelayed(mRevealRunnable, DURATION_SPLASH);

        getSponsors();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending reveal step from touching the layout of a destroyed activity.
        handler.removeCallbacks(mRevealRunnable);
        super.onDestroy();
    }

    /**
     * The request runs asynchronously on the shared Volley queue; its listeners run later, after
     * onCreate has returned.
     */
    private void getSponsors() {
        Logger.d(Logger.getTag(this), "Fetching sponsors!");
        GsonRequest<Sponsors> request = new GsonRequest<>("https://backend.example/rest/sponsors", Sponsors.class,
                sponsors -> {
                    populateSponsors(sponsors.getTopItems());
                    populatePatrons(sponsors.getBottomItems());
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // Here this is the anonymous listener, so the tag is taken from it, not
                        // from the activity.
                        Logger.e(Logger.getTag(this), "Error while getting sponsors: " + e.getMessage());
                    }
                });
        VolleyHelper.getRequestQueue().add(request);
    }

    private void populateSponsors(List<Sponsor> sponsors) {
        Logger.d(Logger.getTag(this), "Populating sponsors!");
        AutoScrollViewPager pager = findViewById(R.id.sponsors_pager);
        // Pages advance every 4000 ms.
        pager.setInterval(4000);
        pager.setScrollDurationFactor(2);
        pager.setBorderAnimation(false);
        SponsorsAdapter adapter = new SponsorsAdapter(getSupportFragmentManager(), sponsors);
        pager.setAdapter(adapter);
        pager.startAutoScroll();
    }

    private void populatePatrons(List<Sponsor> sponsors) {
        // Reverses the passed list in place, so the list the response holds is reordered too.
        Collections.reverse(sponsors);

        AutoScrollViewPager pager = findViewById(R.id.patrons_pager);
        // A null pager means the current layout has no patrons pager, and the patrons go into a
        // list view instead.
        if (pager != null) {
            pager.setInterval(4000);
            pager.setScrollDurationFactor(2);
            pager.setBorderAnimation(false);
            pager.setDirection(0);
            SponsorsAdapter adapter = new SponsorsAdapter(getSupportFragmentManager(), sponsors);
            pager.setAdapter(adapter);
            // start at the last item of the reversed list
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            pager.startAutoScroll(6000);
        } else {
            ListView listView = findViewById(R.id.patrons_list_landscape);
            listView.setAdapter(new PartnersAdapterLand(this, sponsors));
        }
    }
}
