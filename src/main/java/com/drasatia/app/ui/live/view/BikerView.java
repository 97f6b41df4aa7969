/*
 * Animated view that cycles through eight rider bitmaps, all tinted with one color. Each onDraw
 * advances an angle by 5 degrees, maps it to one of eight 45-degree sectors to choose the frame,
 * draws that frame at the top-left corner and calls invalidate so that drawing repeats. With
 * animation off it stays on frame 0. The view's reported size is that of the first bitmap.
 */
package com.drasatia.app.ui.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.drasatia.app.Drasatia;
import com.drasatia.app.R;

public class BikerView extends View {
    private Bitmap[] bmps = new Bitmap[8];
    /**
     * Index into bmps, always 0 to 7 as produced by nextStep.
     */
    private int step;
    /**
     * Degrees from 0 to 360, advanced by nextAngle.
     */
    private int angle;
    private int X = 0;
    private int Y = 0;
    private ColorFilter filter;
    private Paint paint;
    private int width = 0;
    private int height = 0;

    /**
     * Read only in init, so it must be set before init runs, as the two-argument constructor does.
     */
    private int colorResId = android.R.color.black;
    private boolean animationEnabled = true;

    public BikerView(Context context) {
        super(context);
        init();
    }

    public BikerView(Context context, int colorResId) {
        super(context);
        this.colorResId = colorResId;
        init();
    }

    public BikerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        step = 0;
        // start angle is 0
        angle = 0;
        paint = new Paint();
        bmps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.rider_0);
        bmps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.rider_1);
        bmps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.rider_2);
        bmps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.rider_3);
        bmps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.rider_4);
        bmps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.rider_5);
        bmps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.rider_6);
        bmps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.rider_7);
        // Only frame 0 is measured; getViewWidth and getViewHeight report its size for every
        // frame.
        width = bmps[0].getWidth();
        height = bmps[0].getHeight();

        // SRC_ATOP paints the color over the bitmap's opaque pixels only, so the rider shape is
        // recolored while its transparent background stays clear.
        filter = new PorterDuffColorFilter(ContextCompat.getColor(Drasatia.app, colorResId), PorterDuff.Mode.SRC_ATOP);
        paint.setColorFilter(filter);
    }

    public int getViewWidth() {
        return width;
    }

    public int getViewHeight() {
        return height;
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animationEnabled) {
            angle = nextAngle(angle);
            step = nextStep(angle);
            drawRider(canvas);
        } else {
            // Resetting both fields means that enabling the animation again restarts it from angle
            // 0, frame 0.
            angle = 0;
            step = 0;
            drawRider(canvas);

        }

    }

    private void drawRider(Canvas canvas) {
        canvas.drawBitmap(bmps[step], X, Y, paint);
        // Requesting another draw from within onDraw keeps the animation advancing one step per
        // frame for as long as the view is drawn.
        invalidate();
    }

    /**
     * Increases angle by 5 until it exceeds 360, then resets to 0.
     */
    private int nextAngle(int angle) {
        // From 355 this gives 360, which is kept; the next call gives 365 and wraps to 0, so a
        // full cycle has 73 angles.
        int newAngle = angle + 5;
        if (newAngle > 360) {
            return 0;
        } else {
            return newAngle;
        }
    }

    private int nextStep(int angle) {
        int step = 0;
        // Sectors are 45 degrees wide with an inclusive upper bound, so 45 gives frame 0, 50 gives
        // frame 1 and 360 gives frame 7; angles at or below 45, including 0, fall through to frame
        // 0.
        if (angle > 360 / 8 && angle <= 2 * 360 / 8) {
            step = 1;
        } else if (angle > (2 * 360 / 8) && angle <= (3 * 360 / 8)) {
            step = 2;
        } else if (angle > (3 * 360 / 8) && angle <= (4 * 360 / 8)) {
            step = 3;
        } else if (angle > (4 * 360 / 8) && angle <= (5 * 360 / 8)) {
            step = 4;
        } else if (angle > (5 * 360 / 8) && angle <= (6 * 360 / 8)) {
            step = 5;
        } else if (angle > (6 * 360 / 8) && angle <= (7 * 360 / 8)) {
            step = 6;
        } else if (angle > (7 * 360 / 8) && angle <= (8 * 360 / 8)) {
            step = 7;
        }
        return step;
    }

}
