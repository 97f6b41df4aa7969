/*
 * Ties a stage to its list of elevation-tagged points; both are set once in the constructor and
 * the list reference is kept as passed.
 */
package com.drasatia.app.model;

import java.util.List;

public class Route {
    private Stage stage;
    private List<LatLngElv> points;

    public Route(final Stage stage, final List<LatLngElv> points) {
        this.stage = stage;
        this.points = points;
    }

    public Stage getStage() {
        return stage;
    }

    public List<LatLngElv> getPoints() {
        return points;
    }
}
