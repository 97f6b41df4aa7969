/*
 * Each check returns true on the named release or any later one, by comparing SDK_INT with its
 * version code.
 */
package com.drasatia.app.util;

import android.os.Build;

/**
 * Platform version checks.
 */
public final class Utils {

    private Utils() {
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
