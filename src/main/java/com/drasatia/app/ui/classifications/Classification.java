/*
 * Enum describing each classification the app can show: its title, the result modes it offers, its
 * API type string, action bar color, shirt drawables and the header, row and card layouts used to
 * render it. Every constant passes true for stage dependence. The seven-argument constructor fills
 * in the default layouts, so only DRUZYNOWA, which needs the team layouts, uses the ten-argument
 * form.
 */
package com.drasatia.app.ui.classifications;

import com.drasatia.app.R;

public enum Classification {
    /**
     * ETAPOWA offers only single-stage results and GENERALNA only after-stage sums, and both use
     * API type "times", so the mode tells them apart; the others offer both modes. 0 is not a
     * valid resource id, so ETAPOWA and DRUZYNOWA carry no shirt drawable, and each other constant
     * uses one drawable for both small and large.
     */
    ETAPOWA(R.string.classification_type_stage, true, Mode.SINGLE_STAGE.toArray(), "times", R.color.etapowa, 0, 0),
    GENERALNA(R.string.classification_type_general, true, Mode.AFTER_STAGE.toArray(), "times", R.color.generalna, R.drawable.bgd_tshirt_carrefour, R.drawable.bgd_tshirt_carrefour),
    NAJAKTYWNIEJSI(R.string.classification_type_intermediate_sprints, true, Mode.values(), "intermediate_sprints", R.color.najaktywniejsi, R.drawable.bgd_tshirt_lotto, R.drawable.bgd_tshirt_lotto),
    GORSKA(R.string.classification_type_best_climber, true, Mode.values(), "best_climber", R.color.gorska, R.drawable.bgd_tshirt_tauron, R.drawable.bgd_tshirt_tauron),
    PUNKTOWA(R.string.classification_type_points, true, Mode.values(), "points", R.color.punktowa, R.drawable.bgd_tshirt_hyundai, R.drawable.bgd_tshirt_hyundai),
    DRUZYNOWA(R.string.classification_type_team, true, Mode.values(), "team", R.color.druzynowa, 0, 0,
            R.layout.classification_header_team, R.layout.classification_row_team, R.layout.classification_card_team);

    private int titleResId;
    private final boolean isStageDependent;
    /**
     * Mode.values() and toArray() build a fresh array for each constant, but getModes returns that
     * stored array itself, so writing into it changes the constant for every caller.
     */
    private final Mode[] modes;
    private final String typeInApi;
    private final int actionBarBackgroundResId;
    private final int smallTshirtResId;
    private final int largeTshirtResId;
    private final int headerLayoutResId;
    private final int rowLayoutResId;
    private final int cardLayoutResId;

    Classification(final int titleResId, final boolean isStageDependent, final Mode[] modes, final String typeInApi, final int actionBarBackgroundResId,
                   final int smallTshirtResId, final int largeTshirtResId,
                   final int headerLayoutResId, final int rowLayoutResId, final int cardLayoutResId) {
        this.titleResId = titleResId;
        this.isStageDependent = isStageDependent;
        this.modes = modes;
        this.typeInApi = typeInApi;
        this.actionBarBackgroundResId = actionBarBackgroundResId;
        this.smallTshirtResId = smallTshirtResId;
        this.largeTshirtResId = largeTshirtResId;
        this.headerLayoutResId = headerLayoutResId;
        this.rowLayoutResId = rowLayoutResId;
        this.cardLayoutResId = cardLayoutResId;
    }

    Classification(final int titleResId, final boolean isStageDependent, final Mode[] modes, final String typeInApi, final int actionBarBackgroundResId,
                   final int smallTshirtResId, final int largeTshirtResId) {
        this(titleResId, isStageDependent, modes, typeInApi, actionBarBackgroundResId, smallTshirtResId, largeTshirtResId,
                R.layout.classification_header, R.layout.classification_row, R.layout.classification_card);
    }

    public int getTitleResId() {
        return titleResId;
    }

    public boolean isStageDependent() {
        return isStageDependent;
    }

    public Mode[] getModes() {
        return modes;
    }

    public String getTypeInApi() {
        return typeInApi;
    }

    public int getActionBarBackgroundResId() {
        return actionBarBackgroundResId;
    }

    public int getSmallTshirtResId() {
        return smallTshirtResId;
    }

    public int getLargeTshirtResId() {
        return largeTshirtResId;
    }

    public int getHeaderLayoutResId() {
        return headerLayoutResId;
    }

    public int getRowLayoutResId() {
        return rowLayoutResId;
    }

    public int getCardLayoutResId() {
        return cardLayoutResId;
    }

    /**
     * The two string resources are named after the from_stage and sum_after_stage keys that
     * Classifications reads.
     */
    public enum Mode {
        SINGLE_STAGE(R.string.classification_mode_from_stage),
        AFTER_STAGE(R.string.classification_mode_sum_after_stage);

        private final int nameResId;

        Mode(final int nameResId) {
            this.nameResId = nameResId;
        }

        public int getNameResId() {
            return nameResId;
        }

        /**
         * Wraps a single mode in an array so a constant limited to one mode can be passed where
         * Mode[] is expected, as the ETAPOWA and GENERALNA declarations do.
         */
        public Mode[] toArray() {
            return new Mode[]{this};
        }
    }
}
