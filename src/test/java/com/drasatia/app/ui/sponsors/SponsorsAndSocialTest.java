/*
 * Robolectric tests of the sponsors screen and the social screen, each opened from the drawer
 * after setUp has started the main screen. The sponsor tests read the page shown in each pager
 * through label. They check a reveal that shows the content later, pagers that move on with time,
 * and a landscape list. The social test checks that five WebViews load their pages, and that back
 * first goes back in a page's history before it finishes the activity.
 */
package com.drasatia.app.ui.sponsors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drasatia.app.Host;
import com.drasatia.app.R;
import com.drasatia.app.TestBackend;
import com.drasatia.app.model.Sponsor;
import com.drasatia.app.ui.navigation.NavigationItem;
import com.drasatia.app.ui.social.SocialMediaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SponsorsAndSocialTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.startMain();
        host.run(1000);
    }

    private static String label(ViewPager pager) {
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        // On a FragmentStatePagerAdapter, instantiateItem returns the fragment already made for
        // that position, so this reads the page on screen without making a new one.
        View page = ((Fragment) adapter.instantiateItem(pager, pager.getCurrentItem())).getView();
        return ((TextView) page.findViewById(R.id.tvLabel)).getText().toString();
    }

    @Test
    public void sponsorsRevealTwoTurningPagersOfTheBackendsSponsorsAndPatrons() throws Exception {
        Activity sponsors = host.openFromDrawer(NavigationItem.SPONSORS);
        assertTrue(sponsors instanceof SponsorsActivity);
        ViewPager top = sponsors.findViewById(R.id.sponsors_pager);
        ViewPager bottom = sponsors.findViewById(R.id.patrons_pager);
        // The pager adapters are set only once the backend data is in; the patrons pager is
        // awaited as the later one.
        TestBackend.await(() -> bottom.getAdapter() != null);
        // Child 1 of reveal_layout is the content. It stays INVISIBLE until the reveal has run.
        View content = sponsors.<ViewGroup>findViewById(R.id.reveal_layout).getChildAt(1);
        assertEquals(View.INVISIBLE, content.getVisibility());

        // The backend gives three sponsors and four patrons. Each pager starts on its first page.
        assertEquals(3, top.getAdapter().getCount());
        assertEquals("Title partner", label(top));
        assertEquals(4, bottom.getAdapter().getCount());
        assertEquals("City of Wrocław", label(bottom));

        // After this long run the content is visible, and both pagers have moved off their first
        // page.
        host.run(6500);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("Official car", label(top));
        assertEquals("City of Opole", label(bottom));
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeThePatronsAreAListInReverseOrder() throws Exception {
        Activity sponsors = host.openFromDrawer(NavigationItem.SPONSORS);
        ListView patrons = sponsors.findViewById(R.id.patrons_list_landscape);
        TestBackend.await(() -> patrons.getAdapter() != null);
        // In landscape the patrons are a ListView with the same four entries. It starts with a
        // different entry than the portrait pager's first page.
        assertEquals(4, patrons.getAdapter().getCount());
        assertEquals("Katowice", ((Sponsor) patrons.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void socialLoadsFiveTabsAndBackGoesBackInThePageBeforeLeaving() throws Exception {
        Activity social = host.openFromDrawer(NavigationItem.SOCIAL);
        assertTrue(social instanceof SocialMediaActivity);
        // The urls and ids arrays run in parallel. Each WebView's last loaded URL must be the
        // address at the same index.
        String[] urls = {"https://facebook.com/examplerace", "https://instagram.com/examplerace/",
                "https://www.youtube.com/@example_race", "https://www.tiktok.com/@examplerace", "https://twitter.com/Example_Race"};
        int[] ids = {R.id.activity_social_facebook, R.id.activity_social_instagram, R.id.activity_social_youtube,
                R.id.activity_social_tiktok, R.id.activity_social_twitter};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(urls[i], shadowOf((WebView) social.findViewById(ids[i])).getLastLoadedUrl());
        }
        // The tab strip's first child holds one view per tab.
        assertEquals(5, ((ViewGroup) social.<ViewGroup>findViewById(R.id.tabs).getChildAt(0)).getChildCount());

        WebView facebook = social.findViewById(R.id.activity_social_facebook);
        // the user follows a link in the page
        shadowOf(facebook).pushEntryToHistory(urls[0]);
        // Two history entries make going back possible, so the first back stays inside the
        // WebView.
        shadowOf(facebook).pushEntryToHistory("https://facebook.com/examplerace/photos");
        // The first back calls goBack once and leaves the activity open. The second back finishes
        // it.
        back(social);
        assertEquals(1, shadowOf(facebook).getGoBackInvocations());
        assertFalse(social.isFinishing());
        back(social);
        assertTrue(social.isFinishing());
    }

    /** Back as the window hands it to the activity when no view takes it (in touch mode no view holds the focus). */
    private static void back(Activity activity) {
        // Activity handles back on a tracked key-up that follows a key-down. The decor view's
        // dispatcher state carries that tracking, so both actions are sent through it.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            new KeyEvent(action, KeyEvent.KEYCODE_BACK).dispatch(activity, activity.getWindow().getDecorView().getKeyDispatcherState(), activity);
        }
    }
}
