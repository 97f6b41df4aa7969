/*
 * Gives the pull-to-refresh header the action bar background drawable chosen by the classification
 * passed to the constructor, instead of the default.
 */
package com.drasatia.app.ui.classifications;

import android.content.Context;
import android.graphics.drawable.Drawable;

import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;

public class PTRHeaderTransformer extends DefaultHeaderTransformer {
    
    private final Classification classification;

    public PTRHeaderTransformer(Classification classification) {
        super();
        this.classification = classification;
    }

    @Override
    protected Drawable getActionBarBackground(Context context) {
        return context.getResources().getDrawable(classification.getActionBarBackgroundResId());
    }
    
}
