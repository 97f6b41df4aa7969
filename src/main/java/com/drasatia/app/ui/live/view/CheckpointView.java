/*
 * Draws race checkpoints as markers. For each added CHPoint it draws a line from its point down to
 * the view's bottom, a short horizontal tick, the checkpoint type's icon at the top edge, and the
 * short description rotated a quarter turn. Points accumulate in a list through addChPoint, which
 * triggers a redraw, and onDraw routes each point by checkpoint type to a drawing routine.
 */
package com.drasatia.app.ui.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drasatia.app.model.CheckPoint;

import java.util.ArrayList;
import java.util.List;

public class CheckpointView extends View {

    /**
     * Holds the screen coordinates and paint for one checkpoint marker; X1,Y1 is where the line
     * and tick start, and X2 is where the vertical line meets the bottom.
     */
    public static class CHPoint {
        public float X1, X2;
        public float Y1, Y2;
        public Paint paint;
        public CheckPoint checkPoint;

        public CHPoint(float X1, float Y1, float X2, float Y2, Paint paint, CheckPoint checkPoint) {
            super();
            this.X1 = X1;
            // fixed vertical offset of the line's top
            this.Y1 = Y1 + 450;
            this.X2 = X2;
            this.Y2 = Y2;
            this.paint = paint;
            this.checkPoint = checkPoint;
        }

    }

    private List<CHPoint> chPoints = new ArrayList<>(); // all the points

    public void addChPoint(CHPoint chPoint) {
        chPoints.add(chPoint);
        invalidate();
    }

    public CheckpointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckpointView(Context context) {
        super(context);
    }

    /**
     * Tick length in pixels, also used to center the icon over the tick and to space the text
     * below the icon.
     */
    public static int HORIZONTAL_LINE_LEN = 30;

    @Override
    protected void onDraw(Canvas canvas) {
        for (CHPoint chPoint : chPoints) {
            // Fall-through sends all nine listed types to drawRegularCheckpoint; any other type
            // draws nothing.
            switch (chPoint.checkPoint.type) {
                case PS:
                case PL:
                case PGI:
                case PGII:
                case PGIII:
                case PGIV:
                case WNR:
                case START:

                case META:
                    drawRegularCheckpoint(canvas, chPoint);
                    break;
            }
        }
    }

    private void drawRegularCheckpoint(Canvas canvas, CHPoint chPoint) {

        // The icon is decoded from resources on every draw of every point.
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), chPoint.checkPoint.type.getIconResId());
        canvas.drawLine(chPoint.X1, chPoint.Y1, chPoint.X2, this.getHeight(), chPoint.paint); // vertical part
        canvas.drawLine(chPoint.X1, chPoint.Y1, chPoint.X1 + HORIZONTAL_LINE_LEN, chPoint.Y1,
                chPoint.paint);// horizontal part
        // Centers the icon over the tick: with a 40 px wide icon and X1 = 100, its left edge is
        // 100 - 20 + 15 = 95, so its middle sits at 115, the tick's midpoint.
        canvas.drawBitmap(icon, chPoint.X1 - icon.getWidth() / 2 + HORIZONTAL_LINE_LEN / 2, 0, null);

        canvas.save();
        // After rotate(90), a drawing point (x, y) lands on screen at (-y, x), so the text
        // coordinates below are given in that turned frame.
        canvas.rotate(90);

        // With X1 = 100 and a 40 px tall icon, the text starts on screen at (102, 55): 2 px right
        // of the line and 15 px below the icon, reading downward.
        canvas.drawText(chPoint.checkPoint.getShortDescription(), icon.getHeight() + HORIZONTAL_LINE_LEN / 2, -chPoint.X1 - 2, chPoint.paint);
        // Restoring undoes the rotation so the next checkpoint is drawn in normal coordinates.
        canvas.restore();
    }

    private void drawStart(Canvas canvas, CHPoint chPoint) {

        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), chPoint.checkPoint.type.getIconResId());
        canvas.drawLine(chPoint.X1, chPoint.Y1, chPoint.X2, this.getHeight(), chPoint.paint);
        // Unlike the regular marker, here the tick and icon both extend to the right of X1 by the
        // icon's width.
        canvas.drawLine(chPoint.X1, chPoint.Y1, chPoint.X1 + icon.getWidth(), chPoint.Y1, chPoint.paint);// horizontal part
        canvas.drawBitmap(icon, chPoint.X1, 0, null);

        canvas.save();
        canvas.rotate(90);

        canvas.drawText(chPoint.checkPoint.getShortDescription(), icon.getHeight() + HORIZONTAL_LINE_LEN / 2, -icon.getWidth() / 3, chPoint.paint);

        canvas.restore();
    }

    private void drawMeta(Canvas canvas, CHPoint chPoint) {
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), chPoint.checkPoint.type.getIconResId());
        // The line stays at X1 for its whole length, and the tick and icon extend leftward, so the
        // marker ends at X1.
        canvas.drawLine(chPoint.X1, chPoint.Y1, chPoint.X1, this.getHeight(), chPoint.paint);// vertical part
        canvas.drawLine(chPoint.X1, chPoint.Y1, chPoint.X1 - icon.getWidth(), chPoint.Y1, chPoint.paint);// horizontal part
        canvas.drawBitmap(icon, chPoint.X1 - icon.getWidth(), 0, null);

        canvas.save();
        canvas.rotate(90);
        canvas.drawText(chPoint.checkPoint.getShortDescription(), icon.getHeight() + HORIZONTAL_LINE_LEN / 2, -chPoint.X1 + icon.getWidth() * 2 / 3 - 2, chPoint.paint);
        canvas.restore();
    }

}
