package com.drasatia.app.util;

import android.content.Context;

import java.util.Locale;

/**
 * Finds the flag drawable of a country. Flags are named flag_ followed by the two-letter country
 * code in lower case, e.g. flag_pl.
 */
public final class FlagUtils {

    private FlagUtils() {
    }

    /**
     * Returns the flag drawable id for the country code, or 0 when the code is null or has no
     * flag; setImageResource(0) leaves the view empty.
     */
    public static int getResId(String countryCode, Context context) {
        if (countryCode == null) {
            return 0;
        }
        // Trimmed and lower-cased in Locale.US, so " PL " gives flag_pl whatever the device
        // locale. getIdentifier returns 0 when no such drawable exists.
        return context.getResources().getIdentifier("flag_" + countryCode.trim().toLowerCase(Locale.US), "drawable",
                context.getPackageName());
    }
}
