/*
 * Draws a stage on a Google map: the route as a polyline framed by the camera, checkpoint markers
 * whose info windows can open a website, and live markers for moving race groups keyed by string.
 * The map arrives asynchronously, so setRoute and setPeletonLocation only store data while mMap is
 * null, and the getMapAsync callback draws whatever was stored. populateRoute clears the whole
 * map, including the group markers, which is why setRoute calls populatePeleton after it. Group
 * markers kept in mPeletonMarker are reconciled against mPeletonLocation on every update.
 */
package com.drasatia.app.ui.maps;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.drasatia.app.Drasatia;
import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.model.CheckPoint;
import com.drasatia.app.model.LatLngElv;
import com.drasatia.app.model.PeletonLocation;
import com.drasatia.app.model.Route;
import com.drasatia.app.model.Stage;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TDPMapFragment extends MapFragment {
    private GoogleMap mMap;
    private Route mRoute;
    private Stage mStage;
    /**
     * Live group markers under the same keys as mPeletonLocation. An entry may hold null when its
     * marker could not be shown.
     */
    private Map<String, Marker> mPeletonMarker = new HashMap<>();
    private Map<String, Marker> mRouteMarkers = new HashMap<>();
    private Map<String,PeletonLocation> mPeletonLocation = new HashMap<>();
    /**
     * When true, each position update zooms the camera onto the updated group marker.
     */
    private boolean mFollowPeleton = false;

    public TDPMapFragment() {
    }

    public void enableFollowingPeleton(boolean status){
        mFollowPeleton = status;
    }

    public void setStage(Stage stage) {
        this.mStage = stage;
    }

    public void setRoute(Route route) {
        this.mRoute = route;
        populateRoute();
        populatePeleton();
    }

    public void setPeletonLocation(Map<String, PeletonLocation> loaded){
        // The map is kept by reference and replaces the previous one. Keys missing from it lose
        // their markers.
        mPeletonLocation = loaded;
        populatePeleton();
    }

    public Map<String, PeletonLocation> getPeletonLocation() {
        return mPeletonLocation;
    }

    public Route getRoute() {
        return mRoute;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The map arrives later, so location, the route and the groups set before it are drawn
        // once it is there.
        getMapAsync(googleMap -> {
            mMap = googleMap;
            setup();
            populateRoute();
            populatePeleton();
        });

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // A second map callback, so location is enabled once the map exists even when
            // permission was already granted.
            getMapAsync(googleMap -> googleMap.setMyLocationEnabled(true));
        } else {
            // This cast requires the host activity to be a ComponentActivity. The result callback
            // enables location only if the map has already arrived.
            ActivityResultLauncher<String> requestPermissionLauncher =
                    ((ComponentActivity) getActivity()).registerForActivityResult(
                            new ActivityResultContracts.RequestPermission(), isGranted -> {
                                if (isGranted) {
                                    // User location permission request has been granted
                                    if (mMap != null) {
                                        mMap.setMyLocationEnabled(true);
                                    }
                                }
                            });

            requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    private void setup() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        // Replaced by PopupAdapter as soon as populateRoute draws a route.
        mMap.setInfoWindowAdapter(new MarkerAdapter(getActivity()));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.48D, 19.26D), 5.0F));
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Right padding is a fifth of the screen width, for example 216 px on a 1080 px screen.
        // Top padding clears the app bar plus the status padding, and the bottom gets half the
        // status padding.
        int right_margin = width / 5;
        int statusBarHeight = getResources().getDimensionPixelSize(R.dimen.app_bar_height) + getResources().getDimensionPixelSize(R.dimen.status_bar_padding_vertical);
        mMap.setPadding(0, statusBarHeight, right_margin, getResources().getDimensionPixelSize(R.dimen.status_bar_padding_vertical) / 2);
    }

    public void populateRoute(){
        if (mMap != null) {
            // Clearing removes every polyline and marker, so the marker maps are emptied too and
            // hold no handles to removed markers.
            mMap.clear();
        }
        mPeletonMarker.clear();
        mRouteMarkers.clear();
        if (mRoute != null && mMap != null) {
            PolylineOptions mKmlPolyline = new PolylineOptions().color(getResources().getColor(R.color.map_polyline));
            LatLngBounds.Builder nLatLngBuilder = new LatLngBounds.Builder();
            // Each point is both drawn and added to the bounds. The route needs at least one
            // point, since LatLngBounds.Builder.build throws when nothing was included.
            for (LatLngElv point : mRoute.getPoints()) {
                mKmlPolyline.add(point.latLng);
                nLatLngBuilder.include(point.latLng);
            }

            mMap.addPolyline(mKmlPolyline);

            List<CheckPoint> checkPointList = mRoute.getStage().stagePoints;
            if (checkPointList != null) {
                for (CheckPoint checkPoint : checkPointList) {
                    // Snippet format read by PopupAdapter and by the click listener: the
                    // description, a '#', then the website if set, for example "Water#" when there
                    // is none.
                    String snippet = checkPoint.description + "#";
                    if (checkPoint.website != null) {
                        snippet = snippet + checkPoint.website;
                    }
                    // The title is the localized checkpoint type name, which PopupAdapter compares
                    // against its sponsor names.
                    mMap.addMarker(new MarkerOptions().position(new LatLng(checkPoint.lat, checkPoint.lng)).icon(BitmapDescriptorFactory.fromResource(checkPoint.type.getIconResId())).title(Drasatia.app.getString(checkPoint.type.getNameResId())).snippet(snippet));
                }
            }

            // Frames the whole route with 100 px of padding.
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(nLatLngBuilder.build(), 100));
            mMap.setInfoWindowAdapter(new PopupAdapter(getActivity().getLayoutInflater()));
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // A snippet with nothing after a '#', such as a group marker's, splits into
                    // one element and so yields no URL.
                    String[] snippetSplit = marker.getSnippet().split("#");
                    String url = null;
                    if (snippetSplit.length > 1) {
                        url = snippetSplit[1];
                    }
                    // An empty second part is skipped just like a missing one. A URL that no app
                    // can handle is caught and only logged.
                    if (url != null && !url.isEmpty()) {
                        //open it in browser
                        try {
                            Logger.e(Logger.getTag(MapActivity.class),"Redirecting to: "+url);
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        }catch (ActivityNotFoundException e){
                            Logger.e(Logger.getTag(MapActivity.class),"Sth went wrong. Possible URL for checkpoint is not set!");
                        }

                    }else{
                        Logger.e(Logger.getTag(MapActivity.class),"URL for the website is not set!!!");
                    }
                }
            });
        }
    }

    public void populatePeleton() {
        // An explicit iterator lets entries be removed while walking the map; removing through the
        // map itself would break the loop.
        Iterator<Map.Entry<String, Marker>> markerIterator = mPeletonMarker.entrySet().iterator();
        while (markerIterator.hasNext()) {
            Map.Entry<String, Marker> next = markerIterator.next();
            if (!mPeletonLocation.containsKey(next.getKey())) {
                // A null location makes the helper take the marker off the map before its entry is
                // dropped.
                populatePeleton(null, mPeletonMarker.get(next.getKey()));
                markerIterator.remove();
            }
        }
        for (Map.Entry<String, PeletonLocation> pelEntry : mPeletonLocation.entrySet()) {
            // Stores whatever the helper returns, so a group that cannot be shown now maps to null
            // and gets a new marker on a later call.
            mPeletonMarker.put(pelEntry.getKey(), populatePeleton(pelEntry.getValue(), mPeletonMarker.get(pelEntry.getKey())));
        }
    }

    /**
     * Creates, updates or removes one marker; it is shown only while the displayed stage is
     * today's stage and the map is there, and a null location always removes.
     */
    private Marker populatePeleton(PeletonLocation peletonLocation, Marker currentMarker) {
        if (peletonLocation != null && mMap != null && Stage.forNow().equals(this.mStage)) {
            LatLng latLng = new LatLng(peletonLocation.getLatitude(), peletonLocation.getLongitude());
            // Distance uses two decimals and speed one, in the default locale; distance 12.345 and
            // speed 41.26 give 12.35 km and 41.3 km/h, each on its own line after its label.
            String snippet = String.format("%s: %.2f km\n%s: %.1f km/h", Drasatia.app.getString(R.string.peleton_distance),peletonLocation.getDistance(), Drasatia.app.getString(R.string.peleton_speed),peletonLocation.getSpeed());
            if (currentMarker == null) {
                return mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(peletonLocation.getType().getIconResId())).title(peletonLocation.getName()).snippet(snippet));
            }

            // Captured before the marker changes. An open info window does not redraw by itself,
            // so it is shown again below to pick up the new snippet.
            boolean isOpen = currentMarker.isInfoWindowShown();
            currentMarker.setPosition(latLng);
            currentMarker.setTitle(peletonLocation.getName());
            currentMarker.setSnippet(snippet);
            // Following takes priority and zooms to level 13 on the group. Otherwise an open
            // window is refreshed and the camera pans to it at the current zoom.
            if (mFollowPeleton || isOpen) {
                if(mFollowPeleton) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13f));
                }else {
                    currentMarker.showInfoWindow();
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                }
            }
            return currentMarker;
        } else if (currentMarker == null) {
            return null;
        } else {
            // Reached when Stage.forNow() does not equal mStage, the map is missing or the
            // location is null. The existing marker is removed, and null tells the caller it is
            // gone.
            currentMarker.remove();
            return null;
        }
    }
}
