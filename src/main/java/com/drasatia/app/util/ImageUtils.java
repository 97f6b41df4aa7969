package com.drasatia.app.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Draws the drawable in greyscale from now on. It is mutated first, so other drawables sharing
     * its state keep their colours.
     */
    public static void makeBlackAndWhite(Drawable drawable) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns every colour into its grey; 1 would leave colours unchanged.
        matrix.setSaturation(0);
        drawable.mutate().setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
