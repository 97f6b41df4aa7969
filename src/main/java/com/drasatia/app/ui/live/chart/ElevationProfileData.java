/*
 * Holds a route together with its chart series and peak elevation, both computed once at
 * construction by ElevationProfileDataUtils; the series is coloured white.
 */
package com.drasatia.app.ui.live.chart;

import android.graphics.Color;
import android.util.Pair;

import com.drasatia.app.model.Route;

import org.eazegraph.lib.models.ValueLineSeries;

public class ElevationProfileData {

  private Route route;
  private float maxElevation;
  private ValueLineSeries series;

  public ElevationProfileData(Route route) {
    this.route = route;
    init();
  }

  private void init() {
    Pair<Float, ValueLineSeries> pair = ElevationProfileDataUtils.prepareChartData(route);
    maxElevation = pair.first;
    series = pair.second;
    series.setColor(Color.WHITE);
  }

  public Route getRoute() {
    return route;
  }

  public float getMaxElevation() {
    return maxElevation;
  }

  public ValueLineSeries getSeries() {
    return series;
  }

  public long getLaneLength() {
    // Uses integer division of the stage distance, so 12,345 gives 1,234.
    return route.getStage().distance.intValue() / 10;
  }
}
