/*
 * Plain data object for one point along a stage route, with public boxed fields that may be null.
 * getShortDescription turns distance and description into a list label, and the nested enum ties
 * each point type to a name string and an icon drawable.
 */
package com.drasatia.app.model;

import com.drasatia.app.R;

public class CheckPoint {
    public Double lat;
    public Double lng;
    public Integer distance;
    public Integer elv;
    public String description;
    public CheckPointType type;
    public String website;

    /**
     * Builds "<whole km> km - <description>" and caps it at 25 characters. distance is divided as
     * an int, so 12850 metres shows as 12 km, and it must be non-null because it is unboxed. A
     * 30-character label becomes its first 22 characters plus "...", while one of exactly 23 is
     * returned unchanged.
     */
    public String getShortDescription() {
        final String s = distance / 1000 + " km - " + description;
        return s.length() > 23
                ? s.substring(0, 22) + "..."
                : s;
    }

    /**
     * Each constant carries a string resource for its name and a drawable for its icon; icons are
     * not unique, as the last two constants reuse the icon of the constant just above them.
     */
    public enum CheckPointType {
        START(R.string.checkpoint_type_start, R.drawable.ic_checkpoint_start),
        META(R.string.checkpoint_type_meta, R.drawable.ic_checkpoint_meta),
        PS(R.string.checkpoint_type_ps, R.drawable.ic_checkpoint_ps),
        PL(R.string.checkpoint_type_pl, R.drawable.ic_checkpoint_pl),
        PGI(R.string.checkpoint_type_pgi, R.drawable.ic_checkpoint_pgi),
        PGII(R.string.checkpoint_type_pgii, R.drawable.ic_checkpoint_pgii),
        PGIII(R.string.checkpoint_type_pgiii, R.drawable.ic_checkpoint_pgiii),
        PGIV(R.string.checkpoint_type_pgiv, R.drawable.ic_checkpoint_pgiii),
        WNR(R.string.checkpoint_type_wnr, R.drawable.ic_checkpoint_wnr),
        BP(R.string.checkpoint_type_bp, R.drawable.ic_checkpoint_bp),
        LOTOS(R.string.checkpoint_type_lotos, R.drawable.ic_checkpoint_lotos),
        LOTOS_OPTIMA(R.string.checkpoint_type_lotos_optima, R.drawable.ic_checkpoint_lotos),
        CARREFOUR(R.string.checkpoint_type_carrefour, R.drawable.ic_checkpoint_carrefour),
        CARREFOUR_MARKET(R.string.checkpoint_type_carrefour_market, R.drawable.ic_checkpoint_carrefour);

        private final int nameResId;
        private final int iconResId;

        CheckPointType(final int nameResId, final int iconResId) {
            this.nameResId = nameResId;
            this.iconResId = iconResId;
        }

        public int getNameResId() {
            return nameResId;
        }

        public int getIconResId() {
            return iconResId;
        }
    }
}
