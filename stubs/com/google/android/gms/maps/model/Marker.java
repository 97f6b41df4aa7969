// Stand-in for Maps' Marker (com.google.android.gms.maps.model): a marker on a map, which tells the map that holds it of each change.
package com.google.android.gms.maps.model;

public final class Marker {

    /** The map side of a marker. */
    public interface Host {
        void onMarkerChanged(Marker marker);

        void onMarkerRemoved(Marker marker);

        void showInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final Host mHost;
    private final BitmapDescriptor mIcon;
    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;

    public Marker(MarkerOptions options, Host host) {
        mHost = host;
        mIcon = options.icon;
        mPosition = options.position;
        mTitle = options.title;
        mSnippet = options.snippet;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        mHost.onMarkerChanged(this);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public void showInfoWindow() {
        mHost.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return mHost.isInfoWindowShown(this);
    }

    public void remove() {
        mHost.onMarkerRemoved(this);
    }
}
