/*
 * Robolectric tests that drive the news screens through Host, much as a user would: opening from
 * the drawer, the list read from the backend, tapping an entry, the entry at position 2 that has
 * no photo and an empty title, rotation and recreation, a feed that arrives after the screen is
 * gone, and a two-pane tablet layout. Each test gets a fresh Host in setUp. Every list-based test
 * goes through openNews, which waits until the feed has filled the list. The small static helpers
 * look views up again on each call, so they still work after an activity is recreated.
 */
package com.drasatia.app.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.drasatia.app.Host;
import com.drasatia.app.R;
import com.drasatia.app.TestBackend;
import com.drasatia.app.model.FeedMessages;
import com.drasatia.app.ui.navigation.NavigationItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    /**
     * Returns the activity that openFromDrawer gave, but waits on the list of host.top(). This
     * assumes the news screen is already on top when the drawer call returns.
     */
    private Activity openNews() throws Exception {
        host.startMain();
        host.run(1000);
        Activity news = host.openFromDrawer(NavigationItem.NEWS);
        TestBackend.await(() -> list(host.top()).getCount() > 0);
        return news;
    }

    /**
     * No view is cached. After recreate() the lookup finds the list of the new activity.
     */
    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.fragment_news_list_listview);
    }

    /**
     * Reads titles through the adapter positions rather than the visible rows, so off-screen
     * entries are counted too. Each item is cast to FeedMessages.
     */
    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list(activity).getCount(); i++) {
            titles.add(((FeedMessages) list(activity).getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    /**
     * Looks only inside the activity_news_details container, because the details screen reuses ids
     * such as news_list_item_title that the list rows also carry.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(R.id.activity_news_details).findViewById(id)).getText().toString();
    }

    @Test
    public void newsFromTheDrawerListsTheFeedAndATapShowsTheItem() throws Exception {
        Activity news = openNews();
        assertTrue(news instanceof NewsActivity);
        // The empty string at index 2 is the entry without a title. It only appears in portrait.
        assertEquals(Arrays.asList("Sprint win in Opole", "Uphill finish in Karpacz", "", "Teams presented in Wrocław",
                "Route of the queen stage", "Four days, four regions"), titles(news));
        // The child views of the list are read only after this further run, not straight after the
        // adapter has filled.
        host.run(500);
        assertEquals("Sprint win in Opole", ((TextView) list(news).getChildAt(0).findViewById(R.id.news_list_item_title)).getText().toString());

        list(news).performItemClick(list(news).getChildAt(0), 0, 0);
        host.run(1000);
        Activity single = host.top();
        assertTrue(single instanceof SingleNewsActivity);
        assertEquals("Sprint win in Opole", text(single, R.id.news_list_item_title));
        // The details screen splits the date into day, short month and short year. Joined with
        // dots, the three parts must equal getFormattedDate of the tapped item.
        assertEquals(((FeedMessages) list(news).getItemAtPosition(0)).getFormattedDate(), text(single, R.id.news_list_item_date_day)
                + "." + text(single, R.id.news_list_item_short_month) + "." + text(single, R.id.news_list_item_short_year));
        TextView content = single.findViewById(R.id.fragment_news_content);
        assertTrue(content.getText().toString().contains("ended as expected in a bunch sprint"));
        // Indexing links[0] also requires at least one URLSpan in the content; an empty array
        // would throw.
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        assertEquals("https://race-portal.example/results", links[0].getURL());
        // Without LinkMovementMethod the spans would show but not respond to taps.
        assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);

        // An alpha of 0 means the toolbar starts fully transparent on the details screen.
        assertEquals(0, single.findViewById(R.id.toolbar_actionbar).getBackground().getAlpha());
    }

    @Test
    public void theBannerSitsThirdInPortraitOnceAfterARestoreAndNotInLandscape() throws Exception {
        Activity news = openNews();
        FeedMessages banner = (FeedMessages) list(news).getItemAtPosition(2);
        assertNull(banner.getPhoto());
        // Tapping this entry starts an ACTION_VIEW intent for a web address, not
        // SingleNewsActivity. It is read from the shadow application's queue of started
        // activities.
        list(news).performItemClick(list(news).getChildAt(2), 2, 2);
        Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://brand.example/diy", site.getDataString());

        // After recreation the list must still hold six entries with the empty title at index 2,
        // so the entry is neither dropped nor inserted a second time.
        news.recreate();
        host.run(500);
        assertEquals(6, titles(host.top()).size());
        assertEquals("", titles(host.top()).get(2));

        // The "+" adds landscape to the current qualifiers instead of replacing them. In landscape
        // the list drops the untitled entry: 6 becomes 5.
        RuntimeEnvironment.setQualifiers("+land");
        host.top().recreate();
        host.run(500);
        assertEquals(5, titles(host.top()).size());
        assertFalse(titles(host.top()).contains(""));
    }

    @Test
    public void aFeedThatArrivesAfterTheScreenIsLeftIsDropped() throws Exception {
        // The activity is created and destroyed before the feed can answer. The test has no
        // assertion, so it passes unless handling the late response of "/rest/news" throws.
        Robolectric.buildActivity(NewsActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class))
                .create().start().stop().destroy();
        TestBackend.awaitDone("/rest/news");
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void theNewsIdOpensThatItemInTheDetailsPaneOfALandscapeTabletAndATapAnother() throws Exception {
        // Landscape has no untitled entry, so positions shift. The portrait order title, title,
        // empty, "Teams…" becomes index 2 here, which is the checked position asserted below.
        host.start(new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra(NewsActivity.EXTRA_NEWS_ID, "N103"));
        host.run(1000);
        // Waits for fragment_news_content to exist, meaning the details pane has been filled in
        // the same activity.
        TestBackend.await(() -> host.top().findViewById(R.id.fragment_news_content) != null);
        assertEquals(5, list(host.top()).getCount());
        assertEquals("Teams presented in Wrocław", text(host.top(), R.id.news_list_item_title));
        assertEquals(2, list(host.top()).getCheckedItemPosition());

        // On this layout a tap replaces the details pane: NewsActivity stays on top, and only the
        // shown title changes.
        list(host.top()).performItemClick(list(host.top()).getChildAt(1), 1, 1);
        host.run(500);
        assertTrue(host.top() instanceof NewsActivity);
        assertEquals("Uphill finish in Karpacz", text(host.top(), R.id.news_list_item_title));
    }
}
