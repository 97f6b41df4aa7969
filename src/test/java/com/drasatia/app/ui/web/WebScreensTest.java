package com.drasatia.app.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drasatia.app.Drasatia;
import com.drasatia.app.Host;
import com.drasatia.app.R;
import com.drasatia.app.TestBackend;
import com.drasatia.app.ui.NativeWebFragment;
import com.drasatia.app.ui.classifications_new.ClassificationsActivity;
import com.drasatia.app.ui.classifications_new.PlaceholderFragment;
import com.drasatia.app.ui.history.HistoryActivity;
import com.drasatia.app.ui.history.TdPHistoryFragment;
import com.drasatia.app.ui.live.LiveViewActivity;
import com.drasatia.app.ui.live.transmission.TransmissionActivity;
import com.drasatia.app.ui.navigation.NavigationItem;
import com.drasatia.app.ui.videos.SingleVideoActivity;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.startMain();
        host.run(1000);
    }

    private static WebView web(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.nativeContainer)).getChildAt(1);
    }

    private static Object content(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.nativeWebActivityContent);
    }

    @Test
    public void liveTextLoadsTheEnglishFeedAndItsBannerOpensTheSponsorSite() throws Exception {
        Activity live = host.openFromDrawer(NavigationItem.LIVE_TEXT);
        assertTrue(live instanceof LiveViewActivity);
        assertEquals("http://www.race-portal.example/en/livetext-mobile-app", shadowOf(web(live)).getLastLoadedUrl());

        live.findViewById(R.id.bottom_banner).performClick();
        Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://soudal.pl/diy", site.getDataString());
    }

    @Test
    @Config(qualifiers = "pl")
    public void raceHistoryLoadsThePolishPageOnAPolishDevice() throws Exception {
        Activity history = host.openFromDrawer(NavigationItem.TDP);
        assertTrue(history instanceof HistoryActivity);
        assertTrue(content(history) instanceof TdPHistoryFragment);
        assertEquals("https://www.race-portal.example/historia/", shadowOf(web(history)).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "land")
    public void liveVideoLoadsItsPageAndHidesTheActionBarInLandscape() throws Exception {
        Activity video = host.openFromDrawer(NavigationItem.LIVE_VIDEO);
        assertTrue(video instanceof TransmissionActivity);
        assertEquals("http://www.race-portal.example/relacja-live-wideo-mobile-app/", shadowOf(web(video)).getLastLoadedUrl());
        assertEquals(View.GONE, video.findViewById(R.id.ab_tdp_uci).getVisibility());
    }

    @Test
    public void classificationsShowThePlaceholderBeforeTheRaceAndThePageAfterIt() throws Exception {
        Drasatia.model.stages.data = Collections.emptyList();
        Activity before = host.openFromDrawer(NavigationItem.CLASSIFICATIONS);
        assertTrue(before instanceof ClassificationsActivity);
        assertTrue(content(before) instanceof PlaceholderFragment);
        assertEquals("one page after a rotation", 1,
                ((ViewGroup) host.recreate().findViewById(R.id.nativeWebActivityContent)).getChildCount());

        Drasatia.model.refreshAll();
        TestBackend.await(() -> !Drasatia.model.stages.data.isEmpty());
        host.openFromDrawer(NavigationItem.MAIN);
        Activity after = host.openFromDrawer(NavigationItem.CLASSIFICATIONS);
        assertEquals("https://classifications.example/", shadowOf(web(after)).getLastLoadedUrl());
    }

    @Test
    public void thePagesVideoBridgeOpensThePlayerWithTheVideoId() throws Exception {
        Activity live = host.openFromDrawer(NavigationItem.LIVE_TEXT);
        NativeWebFragment.VideoPlayer bridge = (NativeWebFragment.VideoPlayer) shadowOf(web(live)).getJavascriptInterface("videoPlayer");
        bridge.playVideo("https://www.youtube.com/embed/dQw4w9WgXcQ");

        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("dQw4w9WgXcQ", player.getStringExtra(SingleVideoActivity.KEY_VIDEO_ID));
    }
}
