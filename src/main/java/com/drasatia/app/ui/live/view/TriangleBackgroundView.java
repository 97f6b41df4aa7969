/*
 * Fills its measured area with white, then paints the half below the diagonal from top-left to
 * bottom-right in the yellow_base colour. Both paints are built once in init, which every
 * constructor calls, while onDraw builds a new triangle path each time so it follows the current
 * size.
 */
package com.drasatia.app.ui.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.drasatia.app.Drasatia;
import com.drasatia.app.R;

/**
 * White background with a filled triangle over its lower left half.
 */
public class TriangleBackgroundView extends View {
    Paint paint;
    Paint bgPaint;

    public TriangleBackgroundView(Context context) {
        super(context);
        init();
    }
    public TriangleBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public TriangleBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(Drasatia.app, R.color.yellow_base));

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(ContextCompat.getColor(Drasatia.app, android.R.color.white));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getMeasuredHeight();
        float width = getMeasuredWidth();
        // Uses the measured size rather than the canvas size; this rectangle gives the upper-right
        // half, which the triangle leaves uncovered, its white.
        canvas.drawRect(0, 0, width, height, bgPaint);

        Path path = new Path();
        // triangle_skew_left
        path.moveTo(0, height); // bottom left
        path.lineTo(width, height); // bottom right
        path.lineTo(0, 0); // top left
        path.lineTo(0, height); // bottom left

        path.close(); //Given close, last lineto can be removed.
        canvas.drawPath(path, paint);
    }
}
