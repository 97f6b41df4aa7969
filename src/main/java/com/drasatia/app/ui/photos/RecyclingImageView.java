package com.drasatia.app.ui.photos;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView that lets go of its drawable when it leaves the window, so a grid cell scrolled away
 * no longer holds the bitmap it showed.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(final Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before the detach is passed on. A reattached view stays empty until an image is
        // set again.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }
}
