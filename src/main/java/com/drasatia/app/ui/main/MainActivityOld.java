/*
 * Builds the main screen: a news pager with a line indicator, a highlights pager mixing videos and
 * photo galleries, and a mid-section ViewFlipper that alternates the race-leader view with either
 * a stage counter or a running-stage view. On a launcher start it first opens the splash screen.
 * Three Volley requests fill news and highlights asynchronously. The mid-section cycle is a chain
 * of Runnables posted on the flipper: first runs postCounterOrRunning, which queues toCounter or
 * toLive, and those return to toRaceLeaders, which queues the next switch. onResume or a
 * DataReadyEvent starts the chain, and onPause removes every step.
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

public class MainActivityOld extends NavigationDrawerActionBarActivity {
	/**
	 * Slot layout for the five highlight tiles: videos go in slots 0, 2 and 4 and galleries in
	 * slots 1 and 3. Its length also sizes the highlights array.
	 */
	private static final GalleryTilesAdapter.HighlightsType[] HIGHLIGHTS_MASK = new GalleryTilesAdapter.HighlightsType[] {
			GalleryTilesAdapter.HighlightsType.VIDEO, GalleryTilesAdapter.HighlightsType.PHOTO,
			GalleryTilesAdapter.HighlightsType.VIDEO, GalleryTilesAdapter.HighlightsType.PHOTO,
			GalleryTilesAdapter.HighlightsType.VIDEO
	};

	private AutoScrollViewPager newsViewPager;
	private AutoScrollViewPager highlightsViewPager;
	private LinePageIndicator newsViewPagerIndicator;
	private GalleryTilesAdapter highlightsAdapter;

	/**
	 * Both load callbacks write into this array, each filling only its own slots, so whichever
	 * response arrives first is shown with the other kind's slots still null.
	 */
	private IHighlightsItem[] highlights = new IHighlightsItem[HIGHLIGHTS_MASK.length];
	private ArrayList<FeedMessages> mFeedMessages;

	private ViewFlipper mainViewFlipper;
	private RaceLeaderFragment raceLeaderFragment;
	private RunningNowFragment runningNowFragment;
	private CounterFragment counterFragment;

	private void showCounter() {
		// Halts the leader rotation while another child is displayed; showRaceLeaders starts it
		// again.
		raceLeaderFragment.stopChangingLeaders();
		mainViewFlipper.setDisplayedChild(1);
	}

	private void showLive() {
		raceLeaderFragment.stopChangingLeaders();
		mainViewFlipper.setDisplayedChild(2);
	}

	/**
	 * Chooses what follows one full leader rotation, using raceLeaderFragment.getDuration() as the
	 * delay. For example, 3 leaders give 12000 ms.
	 */
	private void postCounterOrRunning() {
		final Stage s = Stage.forNow();
		final long now = System.currentTimeMillis();
		Long end = s.endTime;

		if (end == null) {
			// A stage without an end time is taken to last DEFAULT_DURATION from its start.
			end = s.startTime + Stage.DEFAULT_DURATION;
		}

		// Example: with start 1000, end 5000 and now 3000 the stage is live. With now 500 it is
		// upcoming and the counter follows. With now 6000 nothing is posted, so the cycle stays on
		// the leaders until startChangingMidSection runs again.
		if (s.startTime <= now && end > now) {
			//means something is running now
			mainViewFlipper.postDelayed(toLive, raceLeaderFragment.getDuration());
		} else if (s.startTime > now) {
			mainViewFlipper.postDelayed(toCounter, raceLeaderFragment.getDuration());
		}

	}

	private Runnable toCounter = new Runnable() {
		@Override
		public void run() {
			// The counter stays up for 4000 ms before the leaders return and the next switch is
			// queued.
			showCounter();
			mainViewFlipper.postDelayed(toRaceLeaders, 4000);
		}
	};

	private Runnable toLive = new Runnable() {
		@Override
		public void run() {
			showLive();
			mainViewFlipper.postDelayed(toRaceLeaders, 4000);
		}
	};

	private Runnable toRaceLeaders = () -> {
		// Closes the loop: showing the leaders and calling postCounterOrRunning again schedules
		// the next switch.
		showRaceLeaders();
		postCounterOrRunning();
	};

	private void showRaceLeaders() {
		raceLeaderFragment.startChangingLeaders();
		mainViewFlipper.setDisplayedChild(0);
	}

	/**
	 * Stored once in a field, so stopChangingMidSection removes the same Runnable instance that
	 * was posted.
	 */
	private final Runnable first = this::postCounterOrRunning;

	private boolean splashScreenStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The splash activity is started before this one finishes creating. Clearing the action
		// keeps later checks of this intent from starting it again. The flag also lengthens the
		// news pager's first delay in getDelay.
		if (Intent.ACTION_MAIN.equals(this.getIntent().getAction())) {
			final Intent intent = new Intent(this, SplashScreenActivity.class);
			startActivity(intent);
			this.getIntent().setAction(null);
			splashScreenStarted = true;
		}

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_old);
		mainViewFlipper = this.findViewById(R.id.main_flipper);
		mainViewFlipper.setInAnimation(this, R.anim.slide_up);
		mainViewFlipper.setOutAnimation(this, R.anim.slide_down);

		final Display display = this.getWindowManager().getDefaultDisplay();
		final Point size = new Point();
		display.getSize(size);
		// Landscape orientation is treated as the tablet layout, where the news indicator spans
		// 60% of the screen width.
		final boolean tablet = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		float sizeFactor = 1f;

		if (tablet) {
			sizeFactor = 0.6f;
		}

		// setup news view pager and associated indicator
		newsViewPager = findViewById(R.id.main_screen_view_pager);
		setPager(newsViewPager);

		newsViewPagerIndicator = findViewById(R.id.main_screen_view_pager_indicator);
		newsViewPagerIndicator.setGapWidth(getResources().getDimension(R.dimen.main_screen_view_pager_gap_width));
		newsViewPagerIndicator.setSelectedColor(getResources().getColor(R.color.yellow_base));
		newsViewPagerIndicator.setStrokeWidth(getResources().getDimension(R.dimen.main_screen_view_pager_stroke_width));
		newsViewPagerIndicator.setUnselectedColor(getResources().getColor(android.R.color.transparent));

		// Example: a 1080 px wide portrait screen with 16 px padding gives 1080 − 32 = 1048 px. A
		// 1920 px landscape screen gives 1152 − 32 = 1120 px.
		float lineWidth = size.x * sizeFactor;
		lineWidth -= getResources().getDimension(R.dimen.main_screen_padding) * 2;
		lineWidth -= 0 * getResources().getDimension(R.dimen.main_screen_view_pager_gap_width);
		lineWidth /= 1;
		newsViewPagerIndicator.setLineWidth(lineWidth);

		// The request only starts here; its response arrives after onCreate has set up both
		// pagers.
		getFeedMessages();

		// setup galleries view pager
		highlightsViewPager = this.findViewById(R.id.main_screen_highlights);
		setPager(highlightsViewPager);
		highlightsAdapter = new GalleryTilesAdapter(size);
		highlightsViewPager.setAdapter(highlightsAdapter);

		loadVideos();
		loadGalleries();

		// The connectivity check runs 5 seconds after creation, and any exception it throws is
		// dropped so it cannot end the activity.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					checkConnection(Drasatia.app);
				} catch (Exception e) {
				}
			}
			// 5 seconds delay
		}, 5 * 1000L);

		// These fragments are declared in the layout, so they exist once setContentView has run.
		// The mid-section Runnables rely on raceLeaderFragment being set.
		this.counterFragment = (CounterFragment) getSupportFragmentManager().findFragmentById(R.id.counter);
		this.raceLeaderFragment = (RaceLeaderFragment) getSupportFragmentManager().findFragmentById(R.id.race_leader);
		this.runningNowFragment = (RunningNowFragment) getSupportFragmentManager().findFragmentById(R.id.running_now);
	}

	private void startChangingMidSection() {
		// Clearing pending steps first means repeated calls, from onResume and from each
		// DataReadyEvent, restart one chain instead of running two. Example: with 3 leaders the
		// first switch comes after 12000 + 4000 = 16000 ms.
		stopChangingMidSection();
		mainViewFlipper.postDelayed(first, raceLeaderFragment.getDuration() + 4000);
	}

	private void stopChangingMidSection() {
		// All four steps are removed because the chain may be waiting at any one of them.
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
		// Without stages the cycle is not started here; onDataReady starts it once the data
		// arrives.
		if (Drasatia.model.stages != null) {
			populateMidSection();
		}

		startHighlightsAutoScroll();
	}

	private void populateMidSection() {
		// The fragments refresh their stage text before the cycle can switch to them.
		this.counterFragment.stagesReady();
		this.runningNowFragment.stagesReady();
		startChangingMidSection();
	}

	private static void setPager(AutoScrollViewPager p) {
		// Shared setup for the news and highlights pagers: 4000 ms between pages and a scroll
		// duration factor of 2. getDelay reads this interval back.
		p.setInterval(4000);
		p.setScrollDurationFactor(2);
		p.setBorderAnimation(false);
	}

	@Subscribe
	public void onDataReady(final DataReadyEvent event) {
		// Refresh all stage related data here
		populateMidSection();
	}

	/**
	 * Checks the network connection and shows a toast when there is none.
	 */
	private void checkConnection(final Context context) {
		final ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		// A null NetworkInfo means no active network. A network that is still connecting counts as
		// connected.
		if ((networkInfo == null) || !networkInfo.isConnectedOrConnecting()) {
			Toast.makeText(context, R.string.no_network_connection_toast, Toast.LENGTH_LONG).show();
			Logger.e(Logger.getTag(MainActivityOld.this), "checkConnection - no connection found");
		}
	}

	private void getFeedMessages() {
		Logger.d(Logger.getTag(this), "Fetching feed messages!");

		GsonRequest<FeedMessages[]> gsonRequest = new GsonRequest<FeedMessages[]>(
				"https://cycling-api.example/rest/news",
				FeedMessages[].class, new Response.Listener<FeedMessages[]>() {
			@Override
			public void onResponse(FeedMessages[] response) {
				// A null response leaves the news pager without an adapter; request errors are
				// only logged.
				if (response != null) {
					mFeedMessages = new ArrayList<>(Arrays.asList(response));
					populateNews();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.e(Logger.getTag(this), "Error while getting news: " + error.getMessage());
			}
		});

		VolleyHelper.getRequestQueue().add(gsonRequest);
	}

	private void populateNews() {
		// Each response builds a new adapter, and the indicator is then rebound to the pager.
		newsViewPager.setAdapter(new NewsTilesAdapter(getSupportFragmentManager(), mFeedMessages));
		newsViewPagerIndicator.setViewPager(newsViewPager);
		newsViewPager.startAutoScroll(getDelay());
	}

	private int getDelay() {
		// Example: a 4000 ms interval plus 4000 ms when the splash was started gives 8000 ms
		// before the first news page change.
		return (int) (newsViewPager.getInterval() + (splashScreenStarted ? 4000L : 0L));
	}

	private void loadGalleries() {
		Logger.d(Logger.getTag(this), "Fetching galleries...");

		GsonRequest<List<Gallery>> gsonRequest = new GsonRequest<List<Gallery>>(
				"https://cycling-api.example/rest/galleries",
				new TypeToken<List<Gallery>>() {
				}.getType(), new Response.Listener<List<Gallery>>() {
			@Override
			public void onResponse(List<Gallery> response) {
				if (response != null) {
					// Fill the photo slots of the mask with the first galleries
					final Iterator<Gallery> it = response.iterator();

					for (int i = 0; i < HIGHLIGHTS_MASK.length; ++i) {
						if (HIGHLIGHTS_MASK[i] == GalleryTilesAdapter.HighlightsType.PHOTO) {
							if (it.hasNext()) {
								highlights[i] = new PhotoHighlightItem(it.next());
							}
						}
					}
				} else {
					Logger.w(Logger.getTag(this), "response is null");
				}
				// Also runs for a null response, so the adapter still receives the current slots.
				populateHighlights();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.e(Logger.getTag(this), "Error while getting galleries: " + error.getMessage());
			}
		});

		VolleyHelper.getRequestQueue().add(gsonRequest);
	}

	private void loadVideos() {
		final GsonRequest<List<Video>> gsonRequest = new GsonRequest<List<Video>>(
				"https://cycling-api.example/rest/videos",
				new TypeToken<List<Video>>() {
				}.getType(), new Response.Listener<List<Video>>() {
			@Override
			public void onResponse(final List<Video> v) {
				if (v != null) {
					// Example: with videos V1 to V4, slots 0, 2 and 4 get V1, V2 and V3.
					final Iterator<Video> it = v.iterator();

					// Fill the video slots of the mask with the first videos
					for (int i = 0; i < HIGHLIGHTS_MASK.length; ++i) {
						if (HIGHLIGHTS_MASK[i] == GalleryTilesAdapter.HighlightsType.VIDEO) {
							if (it.hasNext()) {
								highlights[i] = new VideoHighlightItem(it.next());
							}
						}
					}
				} else if (Logger.WARN) {
					Logger.w(Logger.getTag(this), "Error while getting videos: response is NULL");
				}
				populateHighlights();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (Logger.WARN) {
					Logger.e(Logger.getTag(this), "Error while getting videos: " + error.getMessage());
				}
			}
		});

		VolleyHelper.getRequestQueue().add(gsonRequest);
	}

	private void populateHighlights() {
		// startUpdate and finishUpdate bracket the item change, as PagerAdapter expects.
		highlightsAdapter.startUpdate(highlightsViewPager);
		highlightsAdapter.setItems(highlights);
		highlightsAdapter.finishUpdate(highlightsViewPager);
		// Jumps to the last page without animation, for example page 4 when the adapter reports
		// five items.
		highlightsViewPager.setCurrentItem(highlightsAdapter.getCount() - 1, false);
		highlightsViewPager.setDirection(0);
	}

	private void startHighlightsAutoScroll() {
		// Paired with stopHighlightsAutoScroll in onPause, so scrolling only runs while the
		// activity is resumed.
		highlightsViewPager.startAutoScroll(2000);
	}

	private void stopHighlightsAutoScroll() {
		highlightsViewPager.stopAutoScroll();
	}
}
