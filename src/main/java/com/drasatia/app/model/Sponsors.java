/*
 * Two read-only sponsor lists, one for top items and one for bottom items, exposed through getters
 * only.
 */
package com.drasatia.app.model;

import java.util.List;

public class Sponsors {
    private List<Sponsor> topItems;
    private List<Sponsor> bottomItems;

    public List<Sponsor> getTopItems() {
        return topItems;
    }

    public List<Sponsor> getBottomItems() {
        return bottomItems;
    }
}
