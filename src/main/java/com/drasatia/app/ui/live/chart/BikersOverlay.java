/*
 * Draws the live race position of three rider groups (peleton, chasers and an escaping rider) over
 * an elevation profile chart. onLocationChanged routes each PeletonLocation to a setter, which
 * creates that group's BikerView marker on first use and stores its distance, then invalidates the
 * view. onDraw turns the stored distances into x positions through ChartUtils, shifts the canvas
 * by the chart's horizontal matrix translation, draws a vertical indicator line per group and
 * moves each marker by changing its layout margins. setElevationProfileChart and setRoute must be
 * called first; until both are set, ChartUtils returns -1 and no position counts as on-chart.
 */
package com.drasatia.app.ui.live.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.model.CheckPoint;
import com.drasatia.app.model.PeletonLocation;
import com.drasatia.app.ui.live.view.BikerView;
import com.drasatia.app.ui.live.view.CheckpointView;

import java.util.List;

public class BikersOverlay extends LinearLayout {

    private static final String TAG = Logger.getTag(BikersOverlay.class);

    /**
     * Gives graph width, graph height and the draw matrix; while null, onDraw returns before
     * drawing anything.
     */
    private ElevationProfileChart elevationProfileChart;

    /**
     * Container from the inflated layout that holds the marker views; a marker's position is set
     * only through the leftMargin and topMargin of its RelativeLayout.LayoutParams.
     */
    private RelativeLayout mOverlay;

    private BikerView peletonView;
    private RelativeLayout.LayoutParams peletonViewParams;

    private BikerView chaserView;
    private RelativeLayout.LayoutParams chaserViewParams;

    private BikerView riderView;
    private RelativeLayout.LayoutParams riderViewParams;

    /**
     * Distances along the route, starting at 0 before any update; a negative value makes
     * ChartUtils return -1, which hides the peleton and chaser markers.
     */
    private double peletonPositionF=0;
    private double chasersPositionF=0;
    private double riderPositionF=0;

    /**
     * Only CURRENT draws lines and shows markers at their positions; FUTURE and any other status
     * place the rider marker at a side edge instead.
     */
    private ElevationProfileChart.STAGE_STATUS mStageStatus = ElevationProfileChart.STAGE_STATUS.FUTURE;

    public BikersOverlay(Context context) {
        super(context);
        // LinearLayout skips onDraw by default, so without this the lines and marker positioning
        // in onDraw would never run.
        setWillNotDraw(false);
        init();
    }

    public BikersOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.bikers_overlay, this);
        mOverlay = findViewById(R.id.overlay);
    }

    public void setElevationProfileChart(ElevationProfileChart elevationProfileChart) {
        this.elevationProfileChart = elevationProfileChart;
    }

    public void setStageStatus(ElevationProfileChart.STAGE_STATUS status) {
        this.mStageStatus = status;
    }

    public void setPeleton(double peletonPositionF) {
        // Each marker is created once; later calls only replace the stored distance. If mOverlay
        // is null, the view is created but never attached.
        if (peletonView==null) {
            peletonView = new BikerView(getContext(), PeletonLocation.Type.PELETON.getColorResID());
            peletonViewParams = setupParams(peletonView);
            if (mOverlay!=null) {
                mOverlay.addView(peletonView, peletonViewParams);
                mOverlay.requestLayout();
                mOverlay.invalidate();
            }
        }
        this.peletonPositionF = peletonPositionF;
    }

    public void setRider(double riderPositionF) {
        if (riderView==null) {
            riderView = new BikerView(getContext(), PeletonLocation.Type.ESCAPE.getColorResID());
            riderViewParams = setupParams(riderView);
            if (mOverlay!=null) {
                mOverlay.addView(riderView, riderViewParams);
                mOverlay.requestLayout();
                mOverlay.invalidate();
            }

        }
        this.riderPositionF = riderPositionF;
    }

    public void setChasers(double chasersPositionF) {
        if (chaserView==null) {
            chaserView = new BikerView(getContext(), PeletonLocation.Type.CHASE.getColorResID());
            chaserViewParams = setupParams(chaserView);
            if (mOverlay!=null) {
                mOverlay.addView(chaserView, chaserViewParams);
                mOverlay.requestLayout();
                mOverlay.invalidate();
            }
        }
        this.chasersPositionF = chasersPositionF;
    }

    /**
     * Supplies the stage distance and lane length that ChartUtils needs to scale distances to
     * pixels.
     */
    private ElevationProfileData elevationProfileData;
    public void setRoute(ElevationProfileData elevationProfileData) {
        this.elevationProfileData = elevationProfileData;
    }

    public void onLocationChanged(List<PeletonLocation> locations) {
        Logger.d(TAG, "On location changed");
        for (PeletonLocation location : locations) {
            // Any type other than ESCAPE or CHASE counts as the peleton; if the list holds several
            // entries of one type, the last one wins. An empty list only triggers a redraw.
            switch (location.getType()) {
                case ESCAPE:
                    setRider(location.getDistance());
                    break;
                case CHASE:
                    setChasers(location.getDistance());
                    break;
                default:
                    setPeleton(location.getDistance());
                    break;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until the first peleton location has arrived.
        if (peletonView==null) {
            return;
        }

        if (elevationProfileChart==null) {
            return;
        }

        float[] values = elevationProfileChart.getDrawMatrixValues();

        int peletonX = ChartUtils.distanceToXCoordinate(elevationProfileData, elevationProfileChart, peletonPositionF);
        int chaserX = ChartUtils.distanceToXCoordinate(elevationProfileData, elevationProfileChart, chasersPositionF);
        int riderX = ChartUtils.distanceToXCoordinate(elevationProfileData, elevationProfileChart, riderPositionF);

        // Shifting by the chart's horizontal translation keeps the lines aligned with the chart
        // when it is scrolled.
        if (values.length>1) {
            canvas.translate(getTranslationX(values),0);
        }

        Bitmap toolTipBitmap = BitmapFactory.decodeResource(getResources(), CheckPoint.CheckPointType.START.getIconResId());

        int horizontalLine = CheckpointView.HORIZONTAL_LINE_LEN;
        // Lines start below the checkpoint tooltip area (half the checkpoint line length plus the
        // start icon height) and end where the marker's top edge sits.
        int chartStart = horizontalLine/2 + toolTipBitmap.getHeight();
        int chartEnd = elevationProfileChart.getGraphHeight();

        //draw peleton
        if (mStageStatus== ElevationProfileChart.STAGE_STATUS.CURRENT) {
            // Sets the marker's top edge so the marker rests on the bottom of the graph.
            peletonViewParams.topMargin = chartEnd - peletonView.getViewHeight();
            if (peletonX>=0) {
                canvas.drawLine(peletonX, chartStart, peletonX, chartEnd - peletonView.getViewHeight(), ChartTheme.getPeletonPaint());
                // A second, one-pixel indicator line is drawn one pixel to the right of the
                // coloured line.
                canvas.drawLine(peletonX+1, chartStart, peletonX + 1, chartEnd - peletonView.getViewHeight(), ChartTheme.getIndicatorPaint());
                peletonView.setVisibility(VISIBLE);
                peletonView.setAnimationEnabled(true);
                // Centres the marker on the line: for x 416 and width 40, leftMargin is 396.
                peletonViewParams.leftMargin = peletonX - peletonView.getViewWidth()/2;
            } else {
                peletonView.setVisibility(INVISIBLE);
                peletonView.setAnimationEnabled(false);
            }
            // Setting the params again makes the parent lay out the marker at its new margins.
            peletonView.setLayoutParams(peletonViewParams);
        }

        //draw chasers
        if (mStageStatus== ElevationProfileChart.STAGE_STATUS.CURRENT) {
            chaserViewParams.topMargin = chartEnd - chaserView.getViewHeight();
            if (chaserX>=0) {
                canvas.drawLine(chaserX, chartStart, chaserX, chartEnd - chaserView.getViewHeight(), ChartTheme.getChaserPaint());
                canvas.drawLine(chaserX+1, chartStart, chaserX + 1, chartEnd - chaserView.getViewHeight(), ChartTheme.getIndicatorPaint());
                chaserView.setVisibility(VISIBLE);
                chaserView.setAnimationEnabled(true);
                chaserViewParams.leftMargin = chaserX - chaserView.getViewWidth()/2;
            } else {
                chaserView.setVisibility(INVISIBLE);
                chaserView.setAnimationEnabled(false);
            }
            chaserView.setLayoutParams(chaserViewParams);
        }

        //draw escaping rider
        riderViewParams.topMargin = chartEnd - riderView.getViewHeight();
        if (mStageStatus== ElevationProfileChart.STAGE_STATUS.CURRENT && riderX>=0) {
            canvas.drawLine(riderX, chartStart, riderX, chartEnd - riderView.getViewHeight(), ChartTheme.getRiderPaint());
            canvas.drawLine(riderX+1, chartStart, riderX + 1, chartEnd - riderView.getViewHeight(), ChartTheme.getIndicatorPaint());
            riderView.setVisibility(VISIBLE);
            riderView.setAnimationEnabled(true);
            riderViewParams.leftMargin = riderX - riderView.getViewWidth()/2;
        } else
        {
            // The rider marker stays visible even off-chart, but its animation is stopped.
            riderView.setVisibility(VISIBLE);
            riderView.setAnimationEnabled(false);
            if (mStageStatus== ElevationProfileChart.STAGE_STATUS.FUTURE || mStageStatus == ElevationProfileChart.STAGE_STATUS.CURRENT) {
                // For FUTURE, or for CURRENT with no usable position, the marker is placed 8
                // pixels from the left edge.
                riderViewParams.leftMargin = 8;
            } else {
                // For any other status, the marker is placed 8 pixels from the right edge of this
                // view.
                riderViewParams.leftMargin = getWidth() - riderView.getWidth() - 8;
            }
        }
        riderView.setLayoutParams(riderViewParams);

    }

    /**
     * The horizontal translation in a Matrix value array.
     */
    private static float getTranslationX(float[] values) {
        return values[Matrix.MTRANS_X];
    }

    private RelativeLayout.LayoutParams setupParams(BikerView view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getViewWidth(), view.getViewHeight());
        params.leftMargin = 0;
        // A negative top margin equal to the marker height places a new marker just above the
        // overlay's top until onDraw positions it.
        params.topMargin = -view.getViewHeight();

        return params;
    }
}
