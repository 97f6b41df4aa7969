// Stand-in for Maps' MapFragment (com.google.android.gms.maps): a framework fragment showing a GoogleMap, handed to getMapAsync callbacks once made.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mPending = new ArrayList<>();
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mMap == null) {
            mMap = new GoogleMap(inflater.getContext());
        }
        View view = mMap.view();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        for (OnMapReadyCallback callback : mPending) {
            deliver(callback);
        }
        mPending.clear();
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Unlike Maps, no main-thread check; Maps throws when called off it.
        if (mMap == null) {
            mPending.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        mHandler.post(() -> callback.onMapReady(mMap));
    }
}
