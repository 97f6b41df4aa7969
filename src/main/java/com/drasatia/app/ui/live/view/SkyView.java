/*
 * Draws a weather scene: a sun at a quarter of the width and height, rotating about its own
 * centre, with two clouds in front, or two rain clouds with no sun. While the sun is shown each
 * onDraw ends by invalidating, so the view redraws continuously and the sun turns one degree per
 * frame; with the sun hidden it draws once and stays still.
 */
package com.drasatia.app.ui.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.drasatia.app.Drasatia;
import com.drasatia.app.R;

public class SkyView extends View {

    public SkyView(Context context) {
        super(context);
    }

    public SkyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    boolean sunVisible = true;
    int X, Y, angle = 0;

    /**
     * Does not invalidate, so the change appears on the next draw, which must come from elsewhere
     * once the sun is hidden.
     */
    public void setSunVisibility(boolean sunVisible) {
        this.sunVisible = sunVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Post-increment: drawn angles run 1 to 361, then the check resets to 0.
        if (angle++ > 360) { angle = 0; }

        X = (canvas.getWidth() / 4);
        Y = canvas.getHeight() / 4;

        Bitmap sun = BitmapFactory.decodeResource(getResources(), R.drawable.sun);
        Bitmap cloud = BitmapFactory.decodeResource(getResources(), sunVisible ? R.drawable.cloud : R.drawable.rain);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(Drasatia.app, android.R.color.white), PorterDuff.Mode.SRC_IN));
        paint.setShadowLayer(30, 0f, 0f, Color.RED);

        int w = sun.getWidth();
        int h = sun.getHeight();

        if (this.sunVisible) {
            canvas.save();
            canvas.rotate(this.angle, X + w / 2, Y + h / 2);
            canvas.drawBitmap(sun, X, Y, null);
            canvas.restore();
        }
        // Two clouds drawn over the sun
        canvas.drawBitmap(cloud, canvas.getWidth() / 4 + cloud.getWidth() / 2 - cloud.getWidth() / 4, canvas.getHeight() * 45 / 100, null);
        canvas.drawBitmap(cloud, canvas.getWidth() / 4 - cloud.getWidth() / 2, canvas.getHeight() / 2, sunVisible ? paint : null);

        if (sunVisible) { invalidate(); }

    }
}
