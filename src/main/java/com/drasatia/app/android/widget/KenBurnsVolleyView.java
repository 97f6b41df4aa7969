/*
 * Loads each of the two KenBurnsView images over Volley, showing a solid colour first. Each
 * request is tagged with its ImageView, so a new load cancels the pending request for that view
 * before queueing. A null URL leaves the colour in place.
 */
package com.drasatia.app.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageRequest;
import com.drasatia.app.Logger;
import com.drasatia.app.VolleyHelper;

/**
 * A KenBurnsView whose two images are downloaded with Volley.
 */
public class KenBurnsVolleyView extends KenBurnsView {

    private static final String TAG = Logger.getTag(KenBurnsVolleyView.class);

    public KenBurnsVolleyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each image shows in color until its download arrives; a later call replaces earlier loads.
     */
    public void setResourceURLs(int color, String url1, String url2) {
        load(mImageViews[0], color, url1);
        load(mImageViews[1], color, url2);
    }

    private void load(final ImageView imageView, int color, String url) {
        imageView.setImageDrawable(new ColorDrawable(color));
        // Cancelling by the view tag drops any earlier request, so a late reply cannot overwrite
        // the newer image.
        VolleyHelper.getRequestQueue().cancelAll(imageView);
        if (url == null) {
            return;
        }
        // The view size caps the decoded bitmap; before layout it is 0, which Volley treats as no
        // limit. RGB_565 takes two bytes per pixel.
        ImageRequest request = new ImageRequest(url, imageView::setImageBitmap, getWidth(), getHeight(),
                ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565,
                error -> Logger.e(TAG, "Error while getting " + url + ": " + error.getMessage()));
        request.setTag(imageView);
        VolleyHelper.getRequestQueue().add(request);
    }
}
