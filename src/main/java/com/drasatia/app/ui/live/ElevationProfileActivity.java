/*
 * Shows the elevation profile chart for one stage, picked by an index passed in the launching
 * intent. onCreate reveals the bottom view, sets up the chart and starts a route loader. When a
 * non-null route arrives, populateChart compares the chosen index with today's stage to pick an
 * ended, current or future status and hands the route to the view. Between onStart and onStop the
 * activity binds to the peloton location service, unless the tour is finished, registers itself
 * once connected, and forwards each location list to the view. Touch events with more than one
 * pointer are consumed before any view sees them.
 */
package com.drasatia.app.ui.live;

import android.app.LoaderManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import com.drasatia.app.Drasatia;
import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.model.PeletonLocation;
import com.drasatia.app.model.Route;
import com.drasatia.app.model.Stage;
import com.drasatia.app.ui.live.chart.ElevationProfileChart;
import com.drasatia.app.ui.live.view.ElevationProfileView;
import com.drasatia.app.ui.maps.PeletonLocationService;
import com.drasatia.app.ui.maps.RouteLoader;
import com.drasatia.app.ui.navigation.NavigationDrawerActionBarActivity;
import com.drasatia.app.ui.navigation.NavigationItem;

import java.util.List;

public class ElevationProfileActivity extends NavigationDrawerActionBarActivity implements ServiceConnection, PeletonLocationService.PeletonLocationListener, LoaderManager.LoaderCallbacks<Route> {

  /**
   * Intent key written by launchActivity and read back in onCreate.
   */
  private static final String EXTRA_STAGE_INDEX = "stage_index";

  private static final String TAG = Logger.getTag(ElevationProfileActivity.class);

  /**
   * Non-null only from onServiceConnected until onServiceDisconnected or onStop, so non-null means
   * this activity is registered as a listener.
   */
  private PeletonLocationService.PeletonLocationServiceBinder mPeletonLocationServiceBinder;
  /**
   * Holds bindService's result, so unbindService is only called for a binding that actually
   * succeeded.
   */
  private boolean mBound;

  private ElevationProfileView elevationProfileView;

  /**
   * Position in Drasatia.model.stages.data, used both to build the loader and to compare with
   * today's stage.
   */
  private int mStageIndex;
  /**
   * Stays null until the loader delivers a non-null route.
   */
  private Route mRoute;

  /**
   * Launches the activity.
   */
  public static void launchActivity(Context context, int stageIndex, NavigationItem selectedItem) {
      Intent intent = new Intent();
      intent.setClass(context, ElevationProfileActivity.class);
      intent.putExtra(NavigationItem.EXTRA_NAVIGATION_ITEM, selectedItem);
      intent.putExtra(EXTRA_STAGE_INDEX, stageIndex);
      context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.fragment_live);
      // A missing extra falls back to index 0, the first stage in the list.
      mStageIndex = getIntent().getIntExtra(EXTRA_STAGE_INDEX, 0);

    View elevationProfileLayout = findViewById(R.id.bottom_view);
    elevationProfileLayout.setVisibility(View.VISIBLE);

    initChart();
    // restartLoader builds a new RouteLoader on every onCreate, including after recreation, rather
    // than reusing a previous one.
    getLoaderManager().restartLoader(18, new Bundle(), this);
  }

  private void initChart() {
    elevationProfileView = findViewById(R.id.elevation_profile);
    // Placeholder status; populateChart replaces it once the route is loaded.
    elevationProfileView.setStageStatus(ElevationProfileChart.STAGE_STATUS.FUTURE);
    elevationProfileView.setDrawText(true);
    elevationProfileView.drawCheckpoints(true);
  }

  private void populateChart() {
    // If today's stage is not in the list, indexOf gives -1, so any stage index (0 or more) falls
    // into the FUTURE branch. Example with today at index 3: stage 2 is ENDED, stage 3 is CURRENT
    // and stage 4 is FUTURE.
    int stageIndex = Drasatia.model.stages.data.indexOf(Stage.forNow());

    ElevationProfileChart.STAGE_STATUS status;
    if (mStageIndex < stageIndex) {
      status = ElevationProfileChart.STAGE_STATUS.ENDED;
    } else if (mStageIndex == stageIndex) {
      status = ElevationProfileChart.STAGE_STATUS.CURRENT;
    } else {
      status = ElevationProfileChart.STAGE_STATUS.FUTURE;
    }
    elevationProfileView.setStageStatus(status);
    elevationProfileView.setRoute(mRoute);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // No service binding once the tour is over, so mBound stays false and onStop skips
    // unbinding.
    if (!Stage.isTourFinished()) {
      Intent intent = new Intent(this, PeletonLocationService.class);
      mBound = bindService(intent, this, Context.BIND_AUTO_CREATE);
    }
  }

  @Override
  protected void onStop() {
    // The binder is only set after onServiceConnected. If the connection never completed, nothing
    // is unregistered here, but the binding is still released.
    if (mPeletonLocationServiceBinder != null) {
      // The listener is removed before the service is unbound, so the service holds no reference
      // to a stopped activity.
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
    // The cast only works when the service returns its own binder class in this process.
    mPeletonLocationServiceBinder = (PeletonLocationService.PeletonLocationServiceBinder) service;
    mPeletonLocationServiceBinder.registerListener(this);
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    // The listener is not unregistered here because the service process is gone.
    mPeletonLocationServiceBinder = null;
  }

  @Override
  public void onLocationChanged(List<PeletonLocation> locations) {
    elevationProfileView.onLocationChanged(locations);
  }

  @Override
  public Loader<Route> onCreateLoader(int id, Bundle args) {
    // get throws IndexOutOfBoundsException if mStageIndex lies outside the stage list.
    return new RouteLoader(this, Drasatia.model.stages.data.get(mStageIndex));
  }

  @Override
  public void onLoadFinished(Loader<Route> loader, Route route) {
    // A null result keeps the previous route and leaves the chart as it was.
    if (route == null) {
      return;
    }
    mRoute = route;
    populateChart();
  }

  @Override
  public void onLoaderReset(Loader<Route> loader) {
    // nothing to do...
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    MotionEventCompat.getActionMasked(ev);

    // Two or more pointers: the event is swallowed by returning true, so pinch and multi-finger
    // gestures never reach the chart. Single-pointer events go through normally.
    if (ev.getPointerCount() > 1) {
        // multi-touch detected...
        System.out.println("Multitouch detected!");
        return true;
    }

    return super.dispatchTouchEvent(ev);
  }
}
