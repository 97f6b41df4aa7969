/*
 * Live race screen that stacks a map and an elevation profile in a reveal layout above a material
 * view pager of notification and classification pages. onCreate measures the screen width, sets up
 * the map and chart for today's stage, installs the pager adapter and starts a route loader, whose
 * result goes to both the map and the chart. While the activity is started it binds to the peloton
 * location service, unless the tour is finished, and pushes every location update to both views.
 * Menu items switch between profile and map with a reveal animation and open a fullscreen screen
 * for whichever is in front. Each onResume fires a new weather request.
 */
package com.drasatia.app.ui.live;

import android.app.LoaderManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.VolleyHelper;
import com.drasatia.app.json.GsonRequest;
import com.drasatia.app.model.PeletonLocation;
import com.drasatia.app.model.Route;
import com.drasatia.app.model.Stage;
import com.drasatia.app.model.Weather;
import com.drasatia.app.ui.live.chart.ElevationProfileChart;
import com.drasatia.app.ui.live.view.ElevationProfileView;
import com.drasatia.app.ui.maps.MapActivity;
import com.drasatia.app.ui.maps.PeletonLocationService;
import com.drasatia.app.ui.maps.RouteLoader;
import com.drasatia.app.ui.maps.TDPMapFragment;
import com.drasatia.app.ui.navigation.NavigationDrawerActionBarActivity;
import com.drasatia.app.ui.navigation.NavigationItem;
import com.drasatia.app.util.PeletonLocationUtils;
import com.github.florent37.materialviewpager.MaterialViewPager;

import java.util.List;

import me.yugy.github.reveallayout.RevealLayout;

public class LiveViewActivity2016 extends NavigationDrawerActionBarActivity
                implements ServiceConnection, PeletonLocationService.PeletonLocationListener, LoaderManager.LoaderCallbacks<Route> {

  private static final String TAG = Logger.getTag(LiveViewActivity2016.class);

  private PeletonLocationService.PeletonLocationServiceBinder mPeletonLocationServiceBinder;
  private boolean mBound;

  private ElevationProfileView elevationProfileView;

  /**
   * The route of today's stage; null until the loader delivers one.
   */
  private Route mRoute;

  private MenuItem mToggleView;

  private MenuItem mFullScreen;

  private TDPMapFragment mapFragment;

  private TextView mTempTV;

  private MaterialViewPager mViewPager;

  private View mLiveViewHeight;

  private RevealLayout mLiveViewMap;

  /**
   * True while the elevation profile is in front and the map is hidden. The toggle item flips it,
   * and the fullscreen item reads it to choose which screen to open.
   */
  private boolean heightProfileVisible = true;

  /**
   * Display width in pixels, taken in onCreate. Used as the x origin of the reveal and passed to
   * the chart with each location update.
   */
  private int SCREEN_WIDTH;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.live);
    Display display = getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    SCREEN_WIDTH = size.x;

    mViewPager = findViewById(R.id.materialViewPager);
    // Tints the toolbar's navigation icon gray using DARKEN blending.
    mViewPager.getToolbar()
        .getNavigationIcon()
        .setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.DARKEN));

    mLiveViewHeight = findViewById(R.id.live_view_height);
    mLiveViewMap = findViewById(R.id.live_view_map);
    // The map starts hidden, which matches heightProfileVisible starting true.
    mLiveViewMap.setContentShown(false);

    setUpMapIfNeeded();
    setupChartIfNeeded();
    mViewPager.getViewPager().setAdapter(new LiveViewPagerAdapter(getSupportFragmentManager()));
    // The offscreen limit equals the page count (7), so every page stays alive and none is rebuilt
    // when the user swipes.
    mViewPager.getViewPager().setOffscreenPageLimit(mViewPager.getViewPager().getAdapter().getCount());
    mViewPager.getPagerTitleStrip().setViewPager(mViewPager.getViewPager());
    getLoaderManager().restartLoader(18, new Bundle(), this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.live, menu);
    mToggleView = menu.findItem(R.id.toggle_view);
    mToggleView.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem menuItem) {
        // The reveal runs from (SCREEN_WIDTH, 0), the top right corner. When the profile is
        // visible the map is shown and the icon becomes the landscape one; the next tap hides the
        // map and restores the map icon. The flag is flipped only after the icon has been chosen
        // from its old value.
        if (heightProfileVisible) {
          mLiveViewMap.show(SCREEN_WIDTH, 0);
        } else {
          mLiveViewMap.hide(SCREEN_WIDTH, 0);
        }
        mToggleView.setIcon(heightProfileVisible ? R.drawable.ic_landscape_black_24dp : R.drawable.ic_map_black_24dp);
        heightProfileVisible = !heightProfileVisible;
        return true;
      }
    });

    mFullScreen = menu.findItem(R.id.full_screen);
    mFullScreen.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem menuItem) {
        // Fullscreen opens whichever view is currently in front.
        if (heightProfileVisible) {
          // Uses the ordinal of the current stage as the stage index, which assumes the Stage
          // order matches Drasatia.model.stages.data.
          ElevationProfileActivity.launchActivity(LiveViewActivity2016.this, Stage.forNow().ordinal(), NavigationItem.LIVE);
        } else {
          Intent mapIntent = new Intent(LiveViewActivity2016.this, MapActivity.class);
          startActivity(mapIntent);
        }
        return true;
      }
    });
    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();

    // On resume, the map is set up again only if the height profile view exists and is visible.
    if (mLiveViewHeight != null && mLiveViewHeight.getVisibility() == View.VISIBLE) {
      setUpMapIfNeeded();
    }
    // Every resume sends a new request. On success the temperature is shown; on error the label is
    // cleared and hidden. Both callbacks do nothing while mTempTV is null.
    getWeather();
  }

  private void getWeather() {
    String url = "https://race-backend.example/rest/weather";
    Response.Listener<Weather> success =
        new Response.Listener<Weather>() {
      @Override
      public void onResponse(Weather weatherInfo) {
        Logger.d(TAG, "Weather info available!");
        if (weatherInfo != null && mTempTV != null) {
          mTempTV.setText("\u2600 " + weatherInfo.getTemperature());
          mTempTV.setVisibility(View.VISIBLE);
        }
      }
    };

    Response.ErrorListener error =
        new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        Logger.e(TAG, "Weather info NOT available!");
        if (mTempTV != null) {
          mTempTV.setText("");
          mTempTV.setVisibility(View.GONE);
        }
      }
    };

    GsonRequest<Weather> req = new GsonRequest<>(Request.Method.GET, url, Weather.class, success, error);
    VolleyHelper.getRequestQueue().add(req);
  }

  private void setUpMapIfNeeded() {
    // Looked up through the platform fragment manager, not the support one. A null result or a
    // fragment of another type fails on the next line or at the cast.
    mapFragment = (TDPMapFragment) getFragmentManager().findFragmentById(R.id.stage_map);
    mapFragment.setStage(Stage.forNow());
    mapFragment.enableFollowingPeleton(true);
  }

  private void setupChartIfNeeded() {
    elevationProfileView = findViewById(R.id.elevation_profile);
    // Status is always CURRENT because this screen only shows today's stage. Text and checkpoints
    // stay off in this compact view.
    elevationProfileView.setStageStatus(ElevationProfileChart.STAGE_STATUS.CURRENT);
    elevationProfileView.setDrawText(false);
    elevationProfileView.drawCheckpoints(false);
  }

  private void populateChart() {
    elevationProfileView.setRoute(mRoute);
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (!Stage.isTourFinished()) {
      Intent intent = new Intent(this, PeletonLocationService.class);
      mBound = bindService(intent, this, Context.BIND_AUTO_CREATE);
    }
  }

  @Override
  protected void onStop() {
    if (mPeletonLocationServiceBinder != null) {
      mPeletonLocationServiceBinder.unregisterListener(this);
      mPeletonLocationServiceBinder = null;
    }
    if (mBound) {
      mBound = false;
      unbindService(this);
    }
    super.onStop();
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    mPeletonLocationServiceBinder = (PeletonLocationService.PeletonLocationServiceBinder) service;
    mPeletonLocationServiceBinder.registerListener(this);
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    mPeletonLocationServiceBinder = null;
  }

  @Override
  public void onLocationChanged(List<PeletonLocation> locations) {
    // mapFragment is assigned in onCreate, before onStart binds the service, so it is already set
    // when updates arrive.
    mapFragment.setPeletonLocation(PeletonLocationUtils.toMap(locations));
    elevationProfileView.onLocationChanged(locations, SCREEN_WIDTH);
  }

  @Override
  public Loader<Route> onCreateLoader(int id, Bundle args) {
    // Always loads today's stage; id and args are ignored.
    return new RouteLoader(this, Stage.forNow());
  }

  @Override
  public void onLoadFinished(Loader<Route> loader, Route route) {
    // A null route leaves both the map and the chart unchanged.
    if (route == null) {
      return;
    }
    mapFragment.setRoute(route);
    this.mRoute = route;
    populateChart();
  }

  @Override
  public void onLoaderReset(Loader<Route> loader) {
    // nothing to do...
  }

}
