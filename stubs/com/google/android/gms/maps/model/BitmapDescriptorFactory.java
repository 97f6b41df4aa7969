// Stand-in for Maps' BitmapDescriptorFactory (com.google.android.gms.maps.model): marker images from resources.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
