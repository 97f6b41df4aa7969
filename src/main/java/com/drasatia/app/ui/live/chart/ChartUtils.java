/*
 * Maps a stage distance to an x pixel on the chart, or -1 for a negative distance or missing
 * inputs.
 */
package com.drasatia.app.ui.live.chart;

public class ChartUtils {

    public static int distanceToXCoordinate(ElevationProfileData elevationProfileData, ElevationProfileChart elevationProfileChart, double distance) {
        if (distance<0. || elevationProfileChart==null || elevationProfileData==null) {
            return -1;
        }

        long stageDistance = elevationProfileData.getRoute().getStage().distance.intValue();
        long laneLength = elevationProfileData.getLaneLength();

        // Lane length pads both ends, so width 1000, stage 100, lane 10 and distance 40 gives
        // 1000*50/120, which truncates to 416.
        return (int)( elevationProfileChart.getGraphWidth()  * ((distance + laneLength) / (stageDistance + laneLength * 2)));
    }

}
