// Stand-in for ActionBar-PullToRefresh's DefaultHeaderTransformer (uk.co.senab): gives the header the action bar's background and fades it in with the pull.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

public class DefaultHeaderTransformer {

    private View mHeader;

    public DefaultHeaderTransformer() {
    }

    /** The theme's primary colour, the colour of its action bar. */
    protected Drawable getActionBarBackground(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)) {
            return new ColorDrawable(value.data);
        }
        return null;
    }

    void onViewCreated(Context context, View header) {
        mHeader = header;
        Drawable background = getActionBarBackground(context);
        if (background != null) {
            header.setBackground(background);
        }
        header.setVisibility(View.GONE);
    }

    /**
     * Unlike the library's transformer, which also shows the pull in a progress bar, this stub
     * only fades the header in.
     */
    void onPulled(float progress) {
        mHeader.setVisibility(View.VISIBLE);
        mHeader.setAlpha(progress);
    }

    void onRefreshStarted() {
        mHeader.setVisibility(View.VISIBLE);
        mHeader.setAlpha(1f);
    }

    void onReset() {
        mHeader.setVisibility(View.GONE);
    }
}
