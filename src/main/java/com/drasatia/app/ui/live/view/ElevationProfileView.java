/*
 * Compound view that inflates a horizontally scrollable elevation chart with a riders overlay and
 * a checkpoint layer, then forwards route, status and location updates to them. init finds the
 * chart and overlay that the setters rely on. setRoute builds one ElevationProfileData shared by
 * chart and overlay, and location updates go to both, optionally letting the chart ask the scroll
 * view to move.
 */
package com.drasatia.app.ui.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.model.PeletonLocation;
import com.drasatia.app.model.Route;
import com.drasatia.app.ui.live.chart.BikersOverlay;
import com.drasatia.app.ui.live.chart.ElevationProfileChart;
import com.drasatia.app.ui.live.chart.ElevationProfileData;

import java.util.List;

import org.eazegraph.lib.models.ValueLineSeries;

public class ElevationProfileView extends FrameLayout {
    private HorizontalScrollView mHorizontalScrollView;
    private ElevationProfileChart elevationProfileChart;
    private BikersOverlay bikersOverlay;

    public ElevationProfileView(Context context) {
        super(context);
        init();
    }

    public ElevationProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.elevation_profile_view, this);
        mHorizontalScrollView = findViewById(R.id.horizontal_scroll_view);
        elevationProfileChart = findViewById(R.id.cubiclinechart);

        elevationProfileChart.set3DEnabled(true);
        // The chart starts with one empty series, drawn in 3D without the value indicator.
        elevationProfileChart.addSeries(new ValueLineSeries());
        elevationProfileChart.setShowIndicator(false);

        bikersOverlay = findViewById(R.id.bikers_overlay);
        // Links the overlay to this chart before its three rider markers are set to -1.
        bikersOverlay.setElevationProfileChart(elevationProfileChart);
        bikersOverlay.setPeleton(-1);
        bikersOverlay.setChasers(-1);
        bikersOverlay.setRider(-1);
    }

    public void setStageStatus(ElevationProfileChart.STAGE_STATUS stageStatus) {
        if (bikersOverlay != null) {
            bikersOverlay.setStageStatus(stageStatus);
        }
    }

    public void setDrawText(boolean drawText) {
        if (elevationProfileChart != null) {
            elevationProfileChart.setDrawText(drawText);
        }
    }

    public void drawCheckpoints(boolean visible) {
        // Looked up on each call rather than kept in a field.
        CheckpointView checkpoints = findViewById(R.id.checkpoints);
        checkpoints.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (elevationProfileChart != null && visible) {
            // The chart receives the checkpoint layer only when it is shown; hiding sets GONE but
            // does not undo an earlier link.
            elevationProfileChart.setCheckpointsOverlay(checkpoints);
        }
    }

    public void setRoute(Route route) {
        if (elevationProfileChart != null && bikersOverlay != null) {
            // One data object built from the route goes to both, so the chart and the overlay work
            // from the same derived profile.
            ElevationProfileData data = new ElevationProfileData(route);
            elevationProfileChart.setRoute(data);
            bikersOverlay.setRoute(data);
        }
    }

    public void onLocationChanged(List<PeletonLocation> peletonLocations) {
        if (elevationProfileChart != null && bikersOverlay != null) {
            elevationProfileChart.onLocationChanged(peletonLocations);
            bikersOverlay.onLocationChanged(peletonLocations);
        }
    }

    public void onLocationChanged(List<PeletonLocation> peletonLocations, int currentScrollX) {
        if (elevationProfileChart != null && bikersOverlay != null) {
            // Here the overlay is updated before the chart, the reverse of the order in the
            // one-argument version.
            bikersOverlay.onLocationChanged(peletonLocations);
            elevationProfileChart.onLocationChanged(peletonLocations, currentScrollX, new ElevationProfileChart.LiveViewChartListener() {
                @Override
                public void onChartScrolled(final int x, final int y) {
                    Logger.d(Logger.getTag(ElevationProfileView.class), "Scrolling smoothly to " + x);
                    // The scroll runs 500 ms later on the scroll view's thread rather than at
                    // once, and animates to the x and y the chart reported.
                    mHorizontalScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHorizontalScrollView.smoothScrollTo(x, y);
                        }
                    }, 500);

                }
            });
        }
    }
}
