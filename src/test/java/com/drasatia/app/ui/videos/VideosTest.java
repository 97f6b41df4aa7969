/*
 * Robolectric tests of the video screens: a list of videos from the backend, a tap opening the
 * player for one video, and an intent extra that opens the player at once. The player runs in a
 * WebView whose page cannot load here. playerScriptOnReady therefore signals the network, calls
 * the player's JavaScript bridge by hand, and reads the script the player then loads. player finds
 * that WebView anywhere under the player view.
 */
package com.drasatia.app.ui.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasatia.app.Host;
import com.drasatia.app.R;
import com.drasatia.app.TestBackend;
import com.drasatia.app.ui.navigation.NavigationItem;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    private static RecyclerView recycler(Activity activity) {
        return activity.findViewById(R.id.video_recycler);
    }

    private static WebView player(View view) {
        // Depth-first search that returns the first WebView found, or null if the tree holds none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = player(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    /** Reports the network as the system would, answers for the IFrame page, which loads nothing here, and returns the script the player then runs. */
    private String playerScriptOnReady(Activity activity) throws Exception {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Each network callback registered with the shadow manager gets onAvailable with the
        // active network.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        host.run(200);
        WebView web = player(activity.findViewById(R.id.youtube_player_view));
        // The bridge object is the one the player registered on its WebView under this name. The
        // two calls follow the order in which the page would report: API loaded, then player
        // ready.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        host.run(200);
        // The player's commands reach the page as loaded URLs, so the last one holds the loadVideo
        // call for the chosen id.
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void videosFromTheDrawerListTheStandInsVideosAndATapOpensThePlayerForIt() throws Exception {
        host.startMain();
        host.run(1000);
        Activity videos = host.openFromDrawer(NavigationItem.VIDEOS);
        assertTrue(videos instanceof VideosActivity);
        TestBackend.await(() -> recycler(videos).getAdapter() != null);
        host.run(1000);
        // Three videos are listed. Child 1 is the second entry, whose title is checked.
        assertEquals(3, recycler(videos).getAdapter().getItemCount());
        assertEquals("Stage 2 highlights: Kłodzko - Opole",
                ((TextView) recycler(videos).getChildAt(1).findViewById(R.id.youtube_title)).getText().toString());

        recycler(videos).getChildAt(1).performClick();
        host.run(500);
        Activity player = host.top();
        assertTrue(player instanceof SingleVideoActivity);
        // The video id is passed to the player in the KEY_VIDEO_ID extra.
        assertEquals("Xb7mP2rQ9sE", player.getIntent().getStringExtra(SingleVideoActivity.KEY_VIDEO_ID));
        assertTrue(playerScriptOnReady(player).contains("loadVideo('Xb7mP2rQ9sE'"));
    }

    @Test
    public void theAutoplayExtraPlaysThatVideoOnceAndAnUnknownIdPlaysNone() throws Exception {
        // With EXTRA_VIDEO_ID set, VideosActivity opens SingleVideoActivity for that id by itself.
        host.start(new Intent(RuntimeEnvironment.getApplication(), VideosActivity.class).putExtra(VideosActivity.EXTRA_VIDEO_ID, "h5NcV0tYw1U"));
        host.run(2000);
        Activity player = host.top();
        assertTrue(player instanceof SingleVideoActivity);
        assertTrue(playerScriptOnReady(player).contains("loadVideo('h5NcV0tYw1U'"));

        // After the player is finished, VideosActivity stays on top and does not open the player
        // again.
        player.finish();
        host.run(2000);
        assertTrue(host.top() instanceof VideosActivity);

        // An id that matches no listed video opens no player.
        host.start(new Intent(RuntimeEnvironment.getApplication(), VideosActivity.class).putExtra(VideosActivity.EXTRA_VIDEO_ID, "unknown"));
        host.run(2000);
        assertTrue(host.top() instanceof VideosActivity);
    }
}
