package com.drasatia.app.android.text;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * A foreground colour span whose opacity can be changed, e.g. to fade a title in.
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {

    private float mAlpha = 1f;

    public AlphaForegroundColorSpan(int color) {
        super(color);
    }

    /**
     * alpha runs from 0 (invisible) to 1 (the colour's own opacity).
     */
    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        int color = getForegroundColor();
        // The colour's own alpha is scaled and truncated, e.g. 255 at 0.5 gives 127; a new alpha
        // shows only at the next redraw.
        ds.setColor(Color.argb((int) (Color.alpha(color) * mAlpha), Color.red(color), Color.green(color),
                Color.blue(color)));
    }
}
