/*
 * Immutable pairing of a map coordinate with an integer elevation, one per point of a route.
 */
package com.drasatia.app.model;

import com.google.android.gms.maps.model.LatLng;

public final class LatLngElv {
    public final LatLng latLng;
    public final int elevation;

    public LatLngElv(final LatLng latLng, final int elevation) {
        this.latLng = latLng;
        this.elevation = elevation;
    }
}
