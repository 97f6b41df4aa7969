/*
 * Builds, once when the class loads, a fixed set of anti-aliased Paint objects for the live
 * elevation chart and its markers, and hands out those same instances through static getters.
 * Colours are resolved from app resources against Drasatia.app, so that context must exist before
 * the class is first used. Because every caller gets the shared object, changing a paint's colour
 * or width changes it everywhere.
 */
package com.drasatia.app.ui.live.chart;

import android.graphics.Color;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.drasatia.app.Drasatia;
import com.drasatia.app.R;

public class ChartTheme {

    private static Paint riderPaint;
    private static Paint chaserPaint;
    private static Paint peletonPaint;
    private static Paint linePaint;
    private static Paint line3DPaint;
    private static Paint checkpointPaint;
    private static Paint indicatorPaint;
    private static Paint legendPaint;
    private static Paint darkGrayPaint;
    private static Paint grayPaint;

    static {

        // Rider, chaser and peleton paints differ only in colour; BikersOverlay draws each group's
        // 4-pixel position line with them.
        riderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        riderPaint.setColor(ContextCompat.getColor(Drasatia.app, R.color.yellow_base));
        // Text size is in pixels and is not scaled for screen density.
        riderPaint.setTextSize(18);
        riderPaint.setStrokeWidth(4);
        riderPaint.setStyle(Paint.Style.FILL);

        chaserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        chaserPaint.setColor(ContextCompat.getColor(Drasatia.app, android.R.color.holo_orange_dark));
        chaserPaint.setTextSize(18);
        chaserPaint.setStrokeWidth(4);
        chaserPaint.setStyle(Paint.Style.FILL);

        peletonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        peletonPaint.setColor(ContextCompat.getColor(Drasatia.app, android.R.color.holo_red_dark));
        peletonPaint.setTextSize(18);
        peletonPaint.setStrokeWidth(4);
        peletonPaint.setStyle(Paint.Style.FILL);

        // STROKE style with width 20 draws only the outline of a path as a thick band, without
        // filling the shape inside.
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(20);
        linePaint.setColor(ContextCompat.getColor(Drasatia.app, R.color.chart_line_color));

        // FILL_AND_STROKE fills a shape and also outlines it with a 1-pixel stroke.
        line3DPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        line3DPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        line3DPaint.setStrokeWidth(1);
        line3DPaint.setColor(ContextCompat.getColor(Drasatia.app, R.color.chart_3d_color));

        checkpointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        checkpointPaint.setColor(ContextCompat.getColor(Drasatia.app, android.R.color.black));
        checkpointPaint.setStrokeWidth(2);
        checkpointPaint.setTextSize(40);
        checkpointPaint.setStyle(Paint.Style.FILL);

        // Paired with the group paints as the 1-pixel line drawn one pixel to the right of each
        // position line.
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(ContextCompat.getColor(Drasatia.app, R.color.black_transparent));
        indicatorPaint.setStrokeWidth(1);
        indicatorPaint.setStyle(Paint.Style.FILL);

        legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        legendPaint.setColor(Color.WHITE);
        // Fake bold thickens the glyphs by drawing them heavier, without switching to a bold
        // typeface.
        legendPaint.setFakeBoldText(true);
        legendPaint.setStrokeWidth(2);
        legendPaint.setStyle(Paint.Style.FILL);

        darkGrayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        darkGrayPaint.setColor(Color.parseColor("#333333"));
        darkGrayPaint.setStrokeWidth(2);
        darkGrayPaint.setStyle(Paint.Style.FILL);

        grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setColor(Color.parseColor("#707070"));
        grayPaint.setStrokeWidth(2);
        grayPaint.setStyle(Paint.Style.FILL);

    }

    public static Paint getGrayPaint() {
        return grayPaint;
    }

    public static Paint getPeletonPaint() {
        return peletonPaint;
    }

    public static Paint getChaserPaint() {
        return chaserPaint;
    }

    public static Paint getRiderPaint() {
        return riderPaint;
    }

    public static Paint getIndicatorPaint() {
        return indicatorPaint;
    }

    public static Paint getLinePaint() {
        return linePaint;
    }

    public static Paint getLine3DPaint() {
        return line3DPaint;
    }

    public static Paint getCheckpointPaint() {
        return checkpointPaint;
    }

    public static Paint getLegendPaint() {
        return legendPaint;
    }

    public static Paint getDarkGrayPaint() {
        return darkGrayPaint;
    }
}
