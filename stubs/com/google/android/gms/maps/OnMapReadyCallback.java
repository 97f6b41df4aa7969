// Stand-in for Maps' OnMapReadyCallback (com.google.android.gms.maps): receives the map once its fragment has made it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
