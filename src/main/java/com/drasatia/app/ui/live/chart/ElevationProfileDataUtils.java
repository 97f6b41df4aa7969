/*
 * Samples a route's elevation points into a chart series, tracks the peak elevation along the way,
 * then pads and labels the series for the legend.
 */
package com.drasatia.app.ui.live.chart;

import android.util.Pair;

import com.drasatia.app.Logger;
import com.drasatia.app.model.LatLngElv;
import com.drasatia.app.model.Route;

import java.util.List;

import org.eazegraph.lib.models.ValueLinePoint;
import org.eazegraph.lib.models.ValueLineSeries;

public class ElevationProfileDataUtils {

  private final static String TAG = Logger.getTag(ElevationProfileDataUtils.class);

  public static Pair<Float, ValueLineSeries> prepareChartData(Route route) {

    ValueLineSeries series = new ValueLineSeries();
    // With 2,530 points the step is round(25.3) = 25, keeping indices 0, 25, …, 2525, which is 102
    // points; fewer than 50 points round to 0, so max keeps the step at 1 and every point is kept.
    long step = step(route);

    List<LatLngElv> pts = route.getPoints();
    // Starts at 0, so a route lying entirely below zero reports 0 as its peak.
    float maxElevation = 0;
    for (int i = 0; i < pts.size(); i++) {
      if (pts.get(i).elevation > maxElevation) {
        maxElevation = pts.get(i).elevation;
      }
      if (i % step == 0) {
        series.addPoint(new ValueLinePoint(Integer.toString(i), pts.get(i).elevation));
      }
    }
    int points = series.getSeries().size();
    Logger.d(TAG, "Loaded points == " + points + " / " + pts.size());
    setupLegendLabels(series, route.getStage().distance.intValue(), points);
    return new Pair<Float, ValueLineSeries>(maxElevation, series);
  }

  // Sampling interval so that roughly 100 points end up in the series
  private static long step(Route route) {
    List<LatLngElv> pts = route.getPoints();
    return Math.max(1L, Math.round((pts.size() / 100d)));
  }

  // Pads the series with 10 unlabeled points on each side and labels every 10 distance units
  private static void setupLegendLabels(ValueLineSeries series, long distance, int points) {
    // The series must hold at least one point; the first sampled point is labelled 0.
    ValueLinePoint first = series.getSeries().get(0);
    first.setLegendLabel(Integer.toString(0));
    first.setValue(first.getValue());
    for (int i = 0; i < 10; i++) {
      series.getSeries().add(0, new ValueLinePoint("", first.getValue()));
    }
    int labelStep = 10;
    // After the ten inserted points the samples sit at indices 10 to points+9, so this loop labels
    // samples 1 onward.
    for (int i = 11; i < points + 10; i++) {
      ValueLinePoint pt = series.getSeries().get(i);
      // Uses long arithmetic: with distance 200 and 100 points, pntDist is (i-11)*2 and label 10
      // first appears at i 16; each point advances labelStep by at most 10.
      long pntDist = (i - 11) * distance / points;
      if (pntDist >= labelStep) {
        pt.setLegendLabel(Integer.toString(labelStep));
        labelStep += 10;
      } else {
        pt.setLegendLabel("");
      }
      pt.setValue(pt.getValue());
    }
    // The last sample's label is cleared before ten copies of its value pad the end.
    ValueLinePoint last = series.getSeries().get(series.getSeries().size() - 1);
    last.setLegendLabel("");
    last.setValue(last.getValue());
    for (int i = 0; i < 10; i++) {
      series.getSeries().add(new ValueLinePoint("", last.getValue()));
    }
  }
}
