/*
 * Runs the main screen through a Host and covers four things. The launch goes through the splash
 * to the news and the rotating leaders. The drawer sends items to their screens. The mid-section
 * panels follow a stage's times. A toast shows when there is no network. Some tests replace
 * Drasatia.model.stages.data directly so the screen reacts to stages they choose.
 */
package com.drasatia.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.drasatia.app.Drasatia;
import com.drasatia.app.Host;
import com.drasatia.app.R;
import com.drasatia.app.model.Stage;
import com.drasatia.app.ui.navigation.NavigationItem;
import com.drasatia.app.ui.splash.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsTheSplashThenTheMainScreenWithNewsAndRotatingLeaders() throws Exception {
        Host host = new Host();
        host.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        host.run(100);
        Activity splash = host.top();
        assertTrue(splash instanceof SplashScreenActivity);
        // Back on the splash is expected to do nothing: the splash keeps running, and its third
        // view is still hidden at 0.1 s but shown by 2.1 s.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        assertFalse(splash.findViewById(R.id.splash_3).isShown());

        host.run(2000);
        assertTrue(splash.findViewById(R.id.splash_3).isShown());
        // Two more seconds lead to the main screen, which by then holds the four stages and the
        // news that were fetched.
        host.run(2000);
        Activity main = host.top();
        assertTrue(main instanceof MainActivity);
        assertEquals(4, Drasatia.model.stages.data.size());
        assertTrue(text(main, R.id.news_list_item_date).startsWith("14.08.2024"));
        String leader = text(main, R.id.race_leader_name);
        // The leaders rotate: the first name shown may be either of the two, and four seconds
        // later a different name must be there.
        assertTrue(leader, leader.equals("Marek Zawada") || leader.equals("Luca Fontana"));
        host.run(4000);
        assertFalse(leader.equals(text(main, R.id.race_leader_name)));

        main.findViewById(R.id.header).performClick();
        host.run(500);
        assertEquals("com.drasatia.app.ui.classifications_new.ClassificationsActivity", host.top().getClass().getName());
    }

    @Test
    public void drawerOpensItemsAndSendsMapsBackToMainWithoutStages() throws Exception {
        Host host = new Host();
        host.startMain();
        // The stages are emptied, so the maps item has nothing to show: the main screen stays on
        // top and the stages_empty toast explains why.
        Drasatia.model.stages.data = Collections.emptyList();

        Activity main = host.top();
        assertEquals(MainActivity.class, host.openFromDrawer(NavigationItem.MAPS).getClass());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.stages_empty), ShadowToast.getTextOfLatestToast());

        // Videos open on top of the main screen, which stays alive below. Opening photos from
        // videos finishes the videos screen instead of stacking a third screen.
        Activity videos = host.openFromDrawer(NavigationItem.VIDEOS);
        assertEquals(NavigationItem.VIDEOS.getActivityClass(), videos.getClass());
        assertFalse("the main screen stays below", main.isFinishing());
        Activity photos = host.openFromDrawer(NavigationItem.PHOTOS);
        assertEquals(NavigationItem.PHOTOS.getActivityClass(), photos.getClass());
        assertTrue("other screens give way", videos.isFinishing());
    }

    /**
     * Runs the app half a second at a time until the flipper shows another child, at most 60 times
     * or 30 seconds, then returns the child shown. If the flipper never turns, the same child
     * comes back.
     */
    private static View nextPanel(Host host, ViewFlipper flipper) throws Exception {
        int shown = flipper.getDisplayedChild();
        for (int i = 0; i < 60 && flipper.getDisplayedChild() == shown; i++) {
            host.run(500);
        }
        return flipper.getCurrentView();
    }

    @Test
    public void midSectionTurnsToTheCounterBeforeAStageAndToTheLivePanelDuringIt() throws Exception {
        Stage stage = new Stage();
        stage.number = 2;
        stage.start = "OPOLE";
        stage.finish = "ZAKOPANE";
        // The stage starts an hour from now, so the counter panel is expected, showing the Roman
        // number and the finish town.
        stage.startTime = System.currentTimeMillis() + 60 * 60 * 1000;
        Host host = new Host();
        Drasatia.model.stages.data = Collections.singletonList(stage);
        ViewFlipper flipper = host.startMain().findViewById(R.id.main_flipper);

        View counter = nextPanel(host, flipper);
        assertEquals(R.id.counter, counter.getId());
        assertEquals("II", ((TextView) counter.findViewById(R.id.current_stage_n)).getText());
        assertEquals("ZAKOPANE", ((TextView) counter.findViewById(R.id.current_stage_finish)).getText());

        // Moving the start an hour into the past makes the stage live, so the flipper is expected
        // to turn to the leader panel and then to the live panel.
        stage.startTime = System.currentTimeMillis() - 60 * 60 * 1000;
        assertEquals(R.id.race_leader, nextPanel(host, flipper).getId());
        assertEquals(R.id.running_now, nextPanel(host, flipper).getId());
    }

    @Test
    public void noNetworkShowsAToast() throws Exception {
        Host host = new Host();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow of the connectivity service now reports no active network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.startMain();
        // This run must be long enough for the app to notice that the network is missing and show
        // its toast.
        host.run(5100);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_network_connection_toast),
                ShadowToast.getTextOfLatestToast());
    }
}
