// Stand-in for Maps' BitmapDescriptor (com.google.android.gms.maps.model): the image a marker is drawn with, from an app resource.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {

    private final int mResId;
    private Drawable mDrawable;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    public Drawable getDrawable(Context context) {
        if (mDrawable == null) {
            mDrawable = context.getDrawable(mResId);
        }
        return mDrawable;
    }
}
