/*
 * Robolectric tests of the rider profiles: the team list as expandable groups from the backend, a
 * rider's detail screen, the order of seasons, the age calculation, and how a saved team list is
 * restored. Profiles and teams are built from lenient JSON through Gson, so detail screens can be
 * started without the backend. rows and groups read adapters directly rather than visible views,
 * and each call builds fresh views.
 */
package com.drasatia.app.ui.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.drasatia.app.Host;
import com.drasatia.app.R;
import com.drasatia.app.TestBackend;
import com.drasatia.app.VolleyHelper;
import com.drasatia.app.model.Profile;
import com.drasatia.app.model.Team;
import com.drasatia.app.ui.navigation.NavigationItem;
import com.google.gson.Gson;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    /** The texts of the profile's rows, placeholder excluded. */
    private static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.list_item_text)).getText().toString());
        }
        return rows;
    }

    private static int groups(Activity activity) {
        // One group per team in the list.
        return ((ExpandableListView) activity.findViewById(R.id.fragment_profiles_list_listview)).getExpandableListAdapter().getGroupCount();
    }

    private static Profile profile(String json) {
        // Gson's fromJson on a string reads leniently, so the single-quoted values and unquoted
        // names in these test strings parse.
        return new Gson().fromJson(json, Profile.class);
    }

    @Test
    public void aRiderFromTheTeamsListShowsHisSeasonsAchievements() throws Exception {
        host.startMain();
        host.run(1000);
        Activity profiles = host.openFromDrawer(NavigationItem.PROFILES);
        assertTrue(profiles instanceof ProfilesActivity);
        // Three teams must arrive before the list is touched.
        TestBackend.await(() -> groups(profiles) == 3);
        ExpandableListView teams = profiles.findViewById(R.id.fragment_profiles_list_listview);
        host.run(500);

        // The first team opens with its animation, then its first rider is tapped.
        teams.performItemClick(teams.getChildAt(0), 0, 0);
        host.run(1000);
        // Turns group 0, child 0 into its flat position in the list. With group 0 expanded this is
        // 1, right after the group row. The child index then subtracts the first visible position.
        int flat = teams.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        View rider = teams.getChildAt(flat - teams.getFirstVisiblePosition());
        assertEquals("1 Marek Zawada", ((TextView) rider.findViewById(R.id.profile_list_item_text)).getText().toString());
        // The item id comes from the adapter at that flat position, as a real tap would pass it.
        teams.performItemClick(rider, flat, teams.getItemIdAtPosition(flat));
        host.run(1000);

        Activity profile = host.top();
        assertTrue(profile instanceof SingleProfileActivity);
        assertEquals("1 Marek Zawada", ((TextView) profile.findViewById(R.id.header_name)).getText().toString());
        // Each season row is "Season year", a blank line, then its achievements separated by blank
        // lines.
        assertTrue(rows(profile).contains("Season 2024\n\n1st, stage 1\n\n3rd, national championship"));
    }

    @Test
    public void seasonsAreListedNewestFirst() throws Exception {
        // The team and profile go in as intent extras, so the screen is built without any backend
        // request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleProfileActivity.class)
                .putExtra(NavigationItem.EXTRA_NAVIGATION_ITEM, NavigationItem.PROFILES)
                .putExtra(SingleProfileFragment.EXTRA_TEAM, new Gson().fromJson("{name: 'T', color: '#123456'}", Team.class))
                .putExtra(SingleProfileFragment.EXTRA_SINGLE_PROFILE, profile("{id: '9', name: 'N', photo: 'https://images.example/9.jpg', birthDate: '01.01.1990', achievements: "
                        + "{'2017': ['a'], '2024': ['b'], '2009': ['c'], '2021': ['d'], '2012': ['e'], '2019': ['f']}}"));
        Activity profile = host.start(intent);
        host.run(500);

        List<String> rows = rows(profile);
        // Season rows are those after the "Achievements" row. indexOf returns -1 if that row is
        // missing, and the sublist would then start at 0.
        List<String> seasons = rows.subList(rows.indexOf("Achievements") + 1, rows.size());
        // The JSON listed the years as 2017, 2024, 2009, 2021, 2012, 2019. They must come out
        // descending, each with its own single achievement.
        assertEquals(List.of("Season 2024\n\nb", "Season 2021\n\nd", "Season 2019\n\nf", "Season 2017\n\na", "Season 2012\n\ne",
                "Season 2009\n\nc"), seasons);
    }

    @Test
    public void theAgeCountsWholeYearsSinceTheBirthDate() {
        // Born exactly 30 years before today gives age 30. Born one day later gives 29, because
        // that birthday has not yet come. Dates use the dd.MM.yyyy form that Profile parses.
        LocalDate today = LocalDate.now();
        assertEquals(30, profile("{birthDate: '" + today.minusYears(30).toString("dd.MM.yyyy") + "'}").getAge());
        assertEquals(29, profile("{birthDate: '" + today.minusYears(30).plusDays(1).toString("dd.MM.yyyy") + "'}").getAge());
    }

    @Test
    public void aRestoredTeamsListShowsWithoutFetchingItAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilesActivity.class);
        // setup() runs the activity to resumed. The state is saved only after the three teams have
        // loaded, so the Bundle holds them.
        ActivityController<ProfilesActivity> first = Robolectric.buildActivity(ProfilesActivity.class, intent).setup();
        TestBackend.await(() -> groups(first.get()) == 3);
        Bundle state = new Bundle();
        first.saveInstanceState(state);

        List<String> requested = new ArrayList<>();
        // Records the URL of every request event on the shared Volley queue. The listener is added
        // just around the restored setup, so only requests made by that setup are counted.
        RequestQueue.RequestEventListener listener = (request, event) -> requested.add(request.getUrl());
        VolleyHelper.getRequestQueue().addRequestEventListener(listener);
        assertEquals(3, groups(Robolectric.buildActivity(ProfilesActivity.class, intent).setup(state).get()));
        VolleyHelper.getRequestQueue().removeRequestEventListener(listener);
        // On failure the message lists every recorded URL.
        assertFalse(requested.toString(), requested.stream().anyMatch(url -> url.endsWith("/rest/teams")));

        // After recreate(), first.get() is the new activity. A group view made by the restored
        // adapter must take that activity as its context, not the one destroyed.
        ExpandableListView rotated = first.recreate().get().findViewById(R.id.fragment_profiles_list_listview);
        assertSame("rows are made for the rotated screen", first.get(),
                rotated.getExpandableListAdapter().getGroupView(0, false, null, rotated).getContext());
    }

    @Test
    public void teamsThatArriveAfterTheScreenIsLeftAreDropped() throws Exception {
        // Created and destroyed before the teams can arrive. With no assertion, the test passes
        // unless handling the late "/rest/teams" response throws.
        Robolectric.buildActivity(ProfilesActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfilesActivity.class))
                .create().start().stop().destroy();
        TestBackend.awaitDone("/rest/teams");
    }
}
