/*
 * Runs the main screen: it queues three Volley requests for news, videos and galleries, and shows
 * the results in two auto-scrolling pagers. A ViewFlipper in the middle cycles between race
 * leaders, a countdown and a live panel, using delayed runnables posted on the flipper itself. The
 * video and gallery callbacks share the highlights array, and each writes only the slots whose
 * mask entry matches its type. onResume starts the middle cycle once stage data exists, or
 * onDataReady starts it later, and onPause cancels every pending switch.
 */
package com.drasatia.app.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drasatia.app.Drasatia;
import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.VolleyHelper;
import com.drasatia.app.json.GsonRequest;
import com.drasatia.app.model.FeedMessages;
import com.drasatia.app.model.Gallery;
import com.drasatia.app.model.Stage;
import com.drasatia.app.model.Video;
import com.drasatia.app.ui.main.galleries.GalleryTilesAdapter;
import com.drasatia.app.ui.main.galleries.IHighlightsItem;
import com.drasatia.app.ui.main.galleries.PhotoHighlightItem;
import com.drasatia.app.ui.main.galleries.VideoHighlightItem;
import com.drasatia.app.ui.main.news.NewsTilesAdapter;
import com.drasatia.app.ui.navigation.NavigationDrawerActionBarActivity;
import com.drasatia.app.ui.splash.SplashScreenActivity;
import com.drasatia.app.util.autoscrollviewpager.AutoScrollViewPager;
import com.drasatia.app.util.data.DataReadyEvent;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends NavigationDrawerActionBarActivity {

  /**
   * Each entry gives the kind of item that fills the same index of highlights. With only VIDEO
   * listed, the video response fills slot 0 and the gallery response fills nothing.
   */
  private final static GalleryTilesAdapter.HighlightsType[] HIGHLIGHTS_MASK =
      new GalleryTilesAdapter.HighlightsType[] {GalleryTilesAdapter.HighlightsType.VIDEO};

  /**
   * Slots stay null until the matching response arrives. Each callback pushes the whole array to
   * the adapter, so the first reply shows a partial set and the second reply shows a fuller one.
   */
  private IHighlightsItem[] highlights = new IHighlightsItem[HIGHLIGHTS_MASK.length];

  private AutoScrollViewPager newsViewPager;
  private AutoScrollViewPager highlightsViewPager;

  private LinePageIndicator newsViewPagerIndicator;

  private GalleryTilesAdapter highlightsAdapter;

  /**
   * Set only when onCreate launches the splash screen. getDelay reads it to hold back the first
   * news scroll.
   */
  private boolean splashScreenStarted = false;

  private CounterFragment counterFragment;
  private RunningNowFragment runningNowFragment;
  private RaceLeaderFragment raceLeaderFragment;

  private ViewFlipper mainViewFlipper;
  private ArrayList<FeedMessages> mFeedMessages;

  /**
   * One round of the cycle runs leaders, then countdown or live after the leader duration, then
   * leaders again 4000 ms later, where toRaceLeaders schedules the next round.
   */
  private Runnable toCounter = new Runnable() {
    @Override
    public void run() {
      showCounter();
      mainViewFlipper.postDelayed(toRaceLeaders, 4000);
    }
  };

  /**
   * Leader rotation is paused while flipper child 1 is on screen, and showRaceLeaders restarts it.
   */
  private void showCounter() {
    raceLeaderFragment.stopChangingLeaders();
    mainViewFlipper.setDisplayedChild(1);
  }

  private Runnable toLive = new Runnable() {
    @Override
    public void run() {
      showLive();
      mainViewFlipper.postDelayed(toRaceLeaders, 4000);
    }
  };

  private void showLive() {
    raceLeaderFragment.stopChangingLeaders();
    mainViewFlipper.setDisplayedChild(2);
  }

  /**
   * The next panel depends on where now falls in the current stage window. Example with start
   * 10:00 and end 11:30: at 10:45 live is posted, at 09:00 the countdown is posted. At 12:00
   * nothing is posted, so the flipper stays on leaders and the cycle ends until
   * startChangingMidSection runs again.
   */
  private void postCounterOrRunning() {
    Stage currentStage = Stage.forNow();
    long now = System.currentTimeMillis();
    Long stageStart = currentStage.startTime;
    Long stageEnd = currentStage.endTime;
    // Example: a stage starting at 12:00 with no end time counts as live until 18:00.
    if (stageEnd == null) {
      stageEnd = stageStart + Stage.DEFAULT_DURATION; // without a known end time, assume the stage
                                                      // lasts at most 6 hours
    }
    if (stageStart <= now && stageEnd > now) {
      mainViewFlipper.postDelayed(toLive, raceLeaderFragment.getDuration());
    } else if (stageStart > now) {
      mainViewFlipper.postDelayed(toCounter, raceLeaderFragment.getDuration());
    }
  }

  /**
   * Returns to child 0, restarts leader rotation, then picks the next switch, which closes the
   * loop.
   */
  private Runnable toRaceLeaders = new Runnable() {
    @Override
    public void run() {
      showRaceLeaders();
      postCounterOrRunning();
    }
  };

  private void showRaceLeaders() {
    raceLeaderFragment.startChangingLeaders();
    mainViewFlipper.setDisplayedChild(0);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // Launcher starts show the splash screen on top. Clearing the action stops a recreated
    // activity that reuses this intent from showing it again.
    if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
      startActivity(new Intent(this, SplashScreenActivity.class));
      getIntent().setAction(null);
      splashScreenStarted = true;
    }
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main);

    mainViewFlipper = findViewById(R.id.main_flipper);
    mainViewFlipper.setInAnimation(this, R.anim.slide_up);
    mainViewFlipper.setOutAnimation(this, R.anim.slide_down);

    // The screen size in pixels sizes the news indicator and is passed to the highlights adapter.
    Display display = getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    boolean isLandscape =
        getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

    newsViewPager = findViewById(R.id.main_screen_view_pager);
    setPager(newsViewPager);
    newsViewPagerIndicator =
        findViewById(R.id.main_screen_view_pager_indicator);
    newsViewPagerIndicator.setGapWidth(getResources().getDimension(
        R.dimen.main_screen_view_pager_gap_width));
    newsViewPagerIndicator.setSelectedColor(getResources().getColor(R.color.yellow_base));
    newsViewPagerIndicator.setStrokeWidth(getResources().getDimension(
        R.dimen.main_screen_view_pager_stroke_width));
    newsViewPagerIndicator.setUnselectedColor(getResources()
        .getColor(android.R.color.transparent));
    // The line spans the full width in portrait and 60% of it in landscape, minus padding on both
    // sides. Example: 1080 px portrait with 16 px padding gives 1080 - 32 = 1048 px.
    float indicatorWidth =
        (size.x * (isLandscape ? 0.6f : 1f)
            - getResources().getDimension(R.dimen.main_screen_padding) * 2 - getResources()
            .getDimension(R.dimen.main_screen_view_pager_gap_width) * 0) / 1;
    newsViewPagerIndicator.setLineWidth(indicatorWidth);

    // The news pager gets its adapter only when this response arrives, in populateNews.
    getFeedMessages();

    highlightsViewPager =
        findViewById(R.id.main_screen_highlights);
    setPager(highlightsViewPager);
    highlightsAdapter = new GalleryTilesAdapter(size, true);
    highlightsViewPager.setAdapter(highlightsAdapter);

    // Both requests write into highlights, and whichever replies second refreshes the pager with
    // both results.
    loadVideos();
    loadGalleries();

    // The connectivity toast waits 5 s, and any exception from the check is dropped.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      public void run() {
        try {
          checkConnection(Drasatia.app);
        } catch (Exception ex) {

        }
      }
    }, 5000);

    // Every mid-section runnable calls raceLeaderFragment, so these lookups must succeed before
    // onResume posts any switch.
    counterFragment =
        (CounterFragment) getSupportFragmentManager().findFragmentById(R.id.counter);
    raceLeaderFragment =
        (RaceLeaderFragment) getSupportFragmentManager().findFragmentById(R.id.race_leader);
    runningNowFragment =
        (RunningNowFragment) getSupportFragmentManager().findFragmentById(R.id.running_now);
  }

  /**
   * Starts the first round, which has no leaders step before it because leaders are already
   * showing.
   */
  private final Runnable first = new Runnable() {
    @Override
    public void run() {
      postCounterOrRunning();
    }
  };

  /**
   * Removing pending runnables first keeps onResume and onDataReady from stacking two chains.
   * Example: a leader duration of 8000 ms puts the first switch at 12 s.
   */
  private void startChangingMidSection() {
    stopChangingMidSection();
    mainViewFlipper.postDelayed(first, raceLeaderFragment.getDuration() + 4000);
  }

  /**
   * All four runnables are removed, so no switch fires while paused, whichever step the chain had
   * reached.
   */
  private void stopChangingMidSection() {
    mainViewFlipper.removeCallbacks(first);
    mainViewFlipper.removeCallbacks(toRaceLeaders);
    mainViewFlipper.removeCallbacks(toCounter);
    mainViewFlipper.removeCallbacks(toLive);
  }

  @Override
  protected void onPause() {
    super.onPause();
    stopHighlightsAutoScroll();
    stopChangingMidSection();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // With no stages loaded yet, the cycle waits for onDataReady.
    if (!Drasatia.model.stages.data.isEmpty()) {
      populateMidSection();
    }
    startHighlightsAutoScroll();
  }

  private void populateMidSection() {
    counterFragment.stagesReady();
    runningNowFragment.stagesReady();
    startChangingMidSection();
  }

  private static void setPager(AutoScrollViewPager pager) {
    pager.setInterval(4000);
    pager.setScrollDurationFactor(2);
    pager.setBorderAnimation(false);
  }

  /**
   * Receives the Otto data-ready event and fills the fragments with stage data, then restarts the
   * cycle.
   */
  @Subscribe
  public void onDataReady(DataReadyEvent event) {
    populateMidSection();
  }

  private void checkConnection(Context context) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo net = cm.getActiveNetworkInfo();
    // A null NetworkInfo means there is no active network at all.
    if (net == null || !net.isConnectedOrConnecting()) {
      Toast.makeText(context, R.string.no_network_connection_toast, Toast.LENGTH_LONG).show();
      Logger.e(Logger.getTag(this), "checkConnection - no connection found");
    }
  }

  private void getFeedMessages() {
    Logger.d(Logger.getTag(this), "Fetching feed messages!");
    GsonRequest<FeedMessages[]> newsRequest =
        new GsonRequest<FeedMessages[]>(
            "https://race-feed.example/rest/news",
            FeedMessages[].class, new Response.Listener<FeedMessages[]>() {
              @Override
              public void onResponse(FeedMessages[] response) {

                // A null body leaves any earlier list and adapter untouched.
                if (response != null) {
                  mFeedMessages = new ArrayList<FeedMessages>(Arrays.asList(response));
                  populateNews();
                }

              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                Logger.e(Logger.getTag(this), "Error while getting news: " + error.getMessage());
              }
            });

    VolleyHelper.getRequestQueue().add(newsRequest);
  }

  /**
   * Each response builds a fresh adapter from mFeedMessages. The indicator is attached to the
   * pager and then hidden.
   */
  private void populateNews() {
    NewsTilesAdapter newsAdapter =
        new NewsTilesAdapter(getSupportFragmentManager(), mFeedMessages, true);
    newsViewPager.setAdapter(newsAdapter);
    newsViewPagerIndicator.setViewPager(newsViewPager);
    newsViewPagerIndicator.setVisibility(View.GONE);
    newsViewPager.startAutoScroll(getDelay());
  }

  /**
   * setPager fixes the interval at 4000 ms, so the delay is 8000 ms after a splash launch and 4000
   * ms otherwise.
   */
  private int getDelay() {
    return (int) ((newsViewPager.getInterval()) + (splashScreenStarted ? 4000 : 0));
  }

  private void loadGalleries() {
    Logger.d(Logger.getTag(this), "Fetching galleries...");
    GsonRequest<List<Gallery>> galleriesRequest =
        new GsonRequest<List<Gallery>>(
            "https://race-feed.example/rest/galleries",
            new TypeToken<List<Gallery>>() {}.getType(), new Response.Listener<List<Gallery>>() {
              @Override
              public void onResponse(List<Gallery> response) {
                // Galleries are handed out in response order to the PHOTO slots only. The pager is
                // refreshed even when the body is null.
                if (response != null) {
                  Iterator<Gallery> iterator = response.iterator();
                  for (int i = 0; i < HIGHLIGHTS_MASK.length; ++i) {
                    if (HIGHLIGHTS_MASK[i] == GalleryTilesAdapter.HighlightsType.PHOTO
                        && iterator.hasNext()) {
                      highlights[i] = new PhotoHighlightItem(iterator.next());
                    }
                  }
                } else {
                  Logger.w(Logger.getTag(this), "response is null");
                }
                populateHighlights();
              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                Logger.e(Logger.getTag(this),
                    "Error while getting galleries: " + error.getMessage());
              }
            });
    VolleyHelper.getRequestQueue().add(galleriesRequest);
  }

  private void loadVideos() {
    GsonRequest<List<Video>> videosRequest = new GsonRequest<List<Video>>(
        "https://race-feed.example/rest/videos",
        new TypeToken<List<Video>>() {}.getType(), new Response.Listener<List<Video>>() {
          @Override
          public void onResponse(List<Video> response) {
            if (response != null) {
              Iterator<Video> iterator = response.iterator();
              // Videos are taken in order, one per VIDEO slot, and any extra videos are ignored.
              for (int i = 0; i < HIGHLIGHTS_MASK.length; ++i) {
                if (HIGHLIGHTS_MASK[i] == GalleryTilesAdapter.HighlightsType.VIDEO
                    && iterator.hasNext()) {
                  highlights[i] = new VideoHighlightItem(iterator.next());
                }
              }
            } else {
              if (Logger.WARN) Logger.w(Logger.getTag(this),
                  "Error while getting videos: response is NULL");
            }
            populateHighlights();
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            if (Logger.WARN) Logger.e(Logger.getTag(this),
                "Error while getting videos: " + error.getMessage());
          }
        });

    VolleyHelper.getRequestQueue().add(videosRequest);
  }

  /**
   * Items are swapped between startUpdate and finishUpdate, then the pager jumps without animation
   * to the last page.
   */
  private void populateHighlights() {
    highlightsAdapter.startUpdate(highlightsViewPager);
    highlightsAdapter.setItems(highlights);
    highlightsAdapter.finishUpdate(highlightsViewPager);
    highlightsViewPager.setCurrentItem(highlightsAdapter.getCount() - 1, false);
    highlightsViewPager.setDirection(0);
  }

  private void startHighlightsAutoScroll() {
    // Scrolling resumes 2000 ms after onResume, and onPause stops it.
    highlightsViewPager.startAutoScroll(2000);
  }

  private void stopHighlightsAutoScroll() {
    highlightsViewPager.stopAutoScroll();
  }
}
