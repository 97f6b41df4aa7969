/*
 * Renders a route's elevation profile on top of the eazegraph ValueLineChart, adding a stacked 3D
 * shadow, checkpoint markers and a banded legend. setRoute feeds the series from
 * ElevationProfileData into the base chart and sets a standard value line. onGraphDraw then reads
 * the base class's private series, line paint and draw matrix by reflection, so it can draw its
 * own layers beneath the library's drawing. Checkpoint x positions come from
 * ChartUtils.distanceToXCoordinate, which the location callback also uses to tell a listener where
 * to scroll. In text mode checkpoints are handed to a CheckpointView overlay, so
 * setCheckpointsOverlay must be called before drawing.
 */
package com.drasatia.app.ui.live.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;

import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.model.CheckPoint;
import com.drasatia.app.model.PeletonLocation;
import com.drasatia.app.ui.live.view.CheckpointView;

import java.lang.reflect.Field;
import java.util.List;

import org.eazegraph.lib.charts.ValueLineChart;
import org.eazegraph.lib.models.BaseModel;
import org.eazegraph.lib.models.StandardValue;
import org.eazegraph.lib.models.ValueLinePoint;
import org.eazegraph.lib.models.ValueLineSeries;
import org.eazegraph.lib.utils.Utils;

public class ElevationProfileChart extends ValueLineChart {

  private static final String TAG = Logger.getTag(ElevationProfileChart.class);
  /**
   * Number of one-pixel-left copies that draw3d stacks behind each series line.
   */
  private static final int X_OFFSET_3D = 40;
  public static final double START_POSITION = -1;
  private ElevationProfileData elevationProfileData;
  private CheckpointView mCheckpointsOverlay;
  /**
   * When true, checkpoint icons are not drawn here; marker lines run from the top and each
   * checkpoint is passed to the overlay instead.
   */
  private boolean drawText = false;
  private boolean m3dEnabled = false;
  /**
   * Tiled into the line paint's shader in onGraphDraw; decoded once per chart instance.
   */
  Bitmap mountBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mount);
  /**
   * Checkpoint icons are decoded on first use and keyed by drawable resource id, so each type is
   * decoded once.
   */
  SparseArray<Bitmap> bmpCache = new SparseArray<>();

  public interface LiveViewChartListener {
    public void onChartScrolled(int currentScrollX, int dx);
  }

  public enum STAGE_STATUS {
    ENDED, CURRENT, FUTURE
  }

  public ElevationProfileChart(Context context) {
    super(context);
    init();
  }

  public ElevationProfileChart(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public int getGraphHeight(){
    return mGraphHeight;
  }

  public int getGraphWidth(){
    return mGraphWidth;
  }


  public void setRoute(ElevationProfileData elevationProfileData) {
    this.elevationProfileData = elevationProfileData;
    // Replaces any previous series, so calling this again swaps routes instead of stacking them.
    onRouteDataSetChanged();
  }

  public void set3DEnabled(boolean m3dEnabled){
    this.m3dEnabled = m3dEnabled;
  }

  public void setDrawText(boolean drawText) {
    this.drawText = drawText;
  }

  public void setCheckpointsOverlay(CheckpointView overlay) {
    this.mCheckpointsOverlay = overlay;
  }

  public void onLocationChanged(List<PeletonLocation> locationList) {
    // With no listener the loop has no effect, since the scroll callback is its only outcome.
    onLocationChanged(locationList, 0, null);
  }

  public void onLocationChanged(List<PeletonLocation> locationList, int currentScrollX, LiveViewChartListener listener) {
    Logger.d(TAG, "On location changed");
    // The listener is called once per location, so with several locations the last one decides the
    // final scroll target.
    for (PeletonLocation location : locationList) {
      switch (location.getType()) {
        case PELETON:
          break;
      }
      double distance = location.getDistance();
      if (listener != null) {
        // The scroll target is the distance's x coordinate minus half the current scroll; for x
        // 900 and scroll 400 the listener gets 700 with dx 0.
        listener.onChartScrolled(
            ChartUtils.distanceToXCoordinate(elevationProfileData, this, distance) - currentScrollX / 2, 0);
      }
    }
  }

  // Reads the private draw matrix of ValueLineChart via reflection
  public float[] getDrawMatrixValues() {
    // On either reflection failure an empty array is returned, which onLegendDraw treats as a
    // reason to skip the legend.
    Field field = null;
    float[] ret = new float[0];
    try {
      field = ValueLineChart.class.getDeclaredField("mDrawMatrixValues");
      field.setAccessible(true);
      ret = (float[]) field.get(this);
      field.setAccessible(false);
    } catch (NoSuchFieldException e) {
      Log.e(TAG, "NoSuchFieldException: " + e.getMessage(), e);
    } catch (IllegalAccessException e) {
      Log.e(TAG, "IllegalAccessException: " + e.getMessage(), e);
    }
    return ret;
  }

  @Override
  protected void onGraphDraw(Canvas canvas) {
    // The custom layers are drawn before super.onGraphDraw so the library's own fill and line
    // paint over them: 3D shadow first, then checkpoint markers, then the plain series outline.
    Field field = null;
    try {
      field = ValueLineChart.class.getDeclaredField("mSeries");
      field.setAccessible(true);
      List<ValueLineSeries> mSeries = (List<ValueLineSeries>) field.get(this);
      draw3d(mSeries, canvas);
      drawCheckpoints(canvas);
      drawLine(mSeries, canvas);
      field.setAccessible(false);
    } catch (NoSuchFieldException e) {
      Log.e(TAG, "NoSuchFieldException: " + e.getMessage(), e);
    } catch (IllegalAccessException e) {
      Log.e(TAG, "IllegalAccessException: " + e.getMessage(), e);
    }

    try {
      field = ValueLineChart.class.getDeclaredField("mLinePaint");
      field.setAccessible(true);
      Paint mLinePaint = (Paint) field.get(this);

      // The line paint gets a tiled mountain texture added to a white-to-transparent gradient that
      // fades over the top half of the view; the shader is rebuilt on every frame.
      LinearGradient grad = new LinearGradient(0.f, 0.f, 0, getHeight() / 2, Color.WHITE, Color.TRANSPARENT,
          Shader.TileMode.CLAMP);

      BitmapShader bmpShader = new BitmapShader(mountBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

      ComposeShader cs = new ComposeShader(bmpShader, grad, PorterDuff.Mode.ADD);

      mLinePaint.setShader(cs);
      field.setAccessible(false);
    } catch (NoSuchFieldException e) {
      Log.e(TAG, "NoSuchFieldException: " + e.getMessage(), e);
    } catch (IllegalAccessException e) {
      Log.e(TAG, "IllegalAccessException: " + e.getMessage(), e);
    }

    // Must run last so the base chart draws with the shader just set and over the layers drawn
    // above.
    super.onGraphDraw(canvas);
  }

  @Override
  protected void onLegendDraw(Canvas canvas) {
    float[] drawMatrixValues = getDrawMatrixValues();
    // Without the draw matrix the legend cannot be aligned with the scrolled graph.
    if (drawMatrixValues == null || drawMatrixValues.length == 0) {
      return;
    }
    List<ValueLinePoint> currentData = getData();
    calculateLegendInformation(currentData);
    ChartTheme.getLegendPaint().setColor(mLegendColor);
    ChartTheme.getLegendPaint().setStrokeWidth(2);
    // Shifting by the matrix translation keeps the legend bands in step with horizontal scrolling
    // of the graph.
    canvas.translate(Utils.getTranslationX(drawMatrixValues), 0);
    boolean toogle = true;
    RectF bounds = null;
    float lastRight = 0f;
    // Each band spans from the previous label's centre to this label's centre, alternating dark
    // and light gray; the first band starts at 0.
    for (BaseModel r : currentData) {
      if (r.canShowLabel()) {
        bounds = r.getLegendBounds();
        canvas.drawRect(lastRight, bounds.top, bounds.centerX(), bounds.bottom,
            toogle ? ChartTheme.getDarkGrayPaint() : ChartTheme.getGrayPaint());
        lastRight = bounds.centerX();
        toogle = !toogle;
      }
    }
    // Closes the strip with a final band out to the view's right edge, in the colour the
    // alternation reached.
    if (bounds != null) {
      canvas.drawRect(lastRight, bounds.top, getRight(), bounds.bottom,
          toogle ? ChartTheme.getDarkGrayPaint() : ChartTheme.getGrayPaint());
    }
    // A second pass draws the labels so that no later band covers them.
    for (BaseModel r : currentData) {
      if (r.canShowLabel()) {
        bounds = r.getLegendBounds();
        ChartTheme.getLegendPaint().setColor(Color.WHITE);
        canvas.drawText(r.getLegendLabel(), r.getLegendLabelPosition(), bounds.bottom - mLegendTopPadding,
            ChartTheme.getLegendPaint());
      }
    }
  }

  private void init() {
    // Fixed 18dp legend strip, with text sitting 4dp above its bottom edge.
    mLegendHeight = Utils.dpToPx(18);
    mLegendTopPadding = Utils.dpToPx(4);
    ChartTheme.getLegendPaint().setTextSize(mLegendTextSize);
  }

  private void drawCheckpoints(Canvas canvas) {
    if (elevationProfileData == null) {
      return;
    }
    // Five checkpoint types are left out of the profile entirely.
    for (CheckPoint point : elevationProfileData.getRoute().getStage().stagePoints) {
      if (point.type == CheckPoint.CheckPointType.BP || point.type == CheckPoint.CheckPointType.CARREFOUR
          || point.type == CheckPoint.CheckPointType.CARREFOUR_MARKET || point.type == CheckPoint.CheckPointType.LOTOS
          || point.type == CheckPoint.CheckPointType.LOTOS_OPTIMA) {
        continue;
      }

      Bitmap b = bmpCache.get(point.type.getIconResId());
      if (b == null) {
        b = BitmapFactory.decodeResource(this.getResources(), point.type.getIconResId());
        bmpCache.put(point.type.getIconResId(), b);
      }

      // The integer distance is divided by 1000 using integer division, so a checkpoint at 12,750
      // lands at 12.
      float bX = ChartUtils.distanceToXCoordinate(elevationProfileData, this, point.distance.intValue() / 1000);
      // Clamped so a checkpoint past the end is drawn at the right edge rather than off the graph.
      if (bX > mGraphWidth) {
        bX = mGraphWidth;
      }

      if (bX <= mGraphWidth) {
        int hLineLen = CheckpointView.HORIZONTAL_LINE_LEN;
        // The horizontal tick sits just below the icon: y is the icon height plus a full tick
        // length in text mode, or plus half of it otherwise.
        int y = b.getHeight() + (drawText ? hLineLen : hLineLen / 2);
        // The icon is centred on bX, then nudged right by half a tick length so it sits over the
        // tick running right from the marker.
        float x = bX - b.getWidth() / 2 + hLineLen / 2;
        float x1 = bX + hLineLen;

        if (!drawText) {
          canvas.drawLine(bX, y, bX, mGraphHeight, ChartTheme.getCheckpointPaint());
          canvas.drawLine(bX, y, x1, y, ChartTheme.getCheckpointPaint());
          canvas.drawBitmap(b, x, 0, null);
        } else {
          canvas.drawLine(bX, 0, bX, mGraphHeight, ChartTheme.getCheckpointPaint());
          // In text mode, drawing of icons and labels is left to the overlay, which receives the
          // line geometry and the checkpoint itself.
          mCheckpointsOverlay.addChPoint(new CheckpointView.CHPoint(bX, y, bX, mGraphHeight, ChartTheme.getCheckpointPaint(), point));
        }
      }

    }
  }

  // Draws shifted copies of each series path to give a 3D depth effect
  private void draw3d(List<ValueLineSeries> mSeries, Canvas canvas) {
    if(m3dEnabled){
      for (ValueLineSeries serie : mSeries) {
        // Works on a copy so the series path the base chart later draws stays unshifted.
        Path mapedPath = new Path(serie.getPath());
        Matrix m = new Matrix();
        // Copies start 10 pixels above the real line.
        m.setTranslate(0, -10);
        mapedPath.transform(m);

        // Transforms accumulate: each step moves the copy 1 px left, and every second step also
        // moves it 1 px up, so the 40th copy sits 40 left and 30 up from the line (10 + 20).
        for (int i = 1; i <= X_OFFSET_3D; ++i) {
          float dx = -1;
          int dy;
          if (i % 2 == 0) {
            dy = -1;
          } else {
            dy = 0;
          }
          m.setTranslate(dx, dy);
          mapedPath.transform(m);
          canvas.drawPath(mapedPath, ChartTheme.getLine3DPaint());
        }
      }
    }

  }

  private void drawLine(List<ValueLineSeries> mSeries, Canvas canvas) {
    for (ValueLineSeries serie : mSeries) {
      // Draws the unfilled outline on top of the 3D and checkpoint layers.
      canvas.drawPath(serie.getPath(), ChartTheme.getLinePaint());
    }
  }

  @Override
  protected void onGraphOverlayDraw(Canvas canvas) {
    super.onGraphOverlayDraw(canvas);
  }

  private void onRouteDataSetChanged(){
    // Requires non-null profile data.
    getDataSeries().clear();
    addSeries(elevationProfileData.getSeries());
    // A standard value at 1.5 times the highest elevation leaves headroom; an 800 peak gives a
    // line at 1200.
    addStandardValue(new StandardValue(0, elevationProfileData.getMaxElevation() * 1.5f, 1));
  }


  /**
   * Fills in each point's legend text bounds, visibility and x position for onLegendDraw.
   */
  public void calculateLegendInformation(List<? extends BaseModel> points) {
    Rect textBounds;
    RectF bounds;

    for (BaseModel r : points) {

      // Ignored points keep whatever visibility they already had.
      if (r.isIgnore()) {
        continue;
      }

      textBounds = new Rect();

      bounds = r.getLegendBounds();
      ChartTheme.getLegendPaint().getTextBounds(r.getLegendLabel(), 0, r.getLegendLabel().length(), textBounds);
      r.setTextBounds(textBounds);

      // Centres the text on its legend bounds: a centre of 120 and a text width of 30 give x 105.
      float xpos = bounds.centerX() - textBounds.width() / 2;
      // Points with empty labels, such as the padding added by ElevationProfileDataUtils, are
      // hidden and get no band.
      if (r.getLegendLabel().equalsIgnoreCase("")) {
        r.setShowLabel(false);
      } else {
        r.setShowLabel(true);
        r.setLegendLabelPosition((int) xpos);
      }

    }
  }
}
