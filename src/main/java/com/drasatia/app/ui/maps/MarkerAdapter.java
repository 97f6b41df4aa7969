/*
 * Fills the default marker info window frame with a title and snippet inflated from the map_marker
 * layout.
 */
package com.drasatia.app.ui.maps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drasatia.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MarkerAdapter implements GoogleMap.InfoWindowAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public MarkerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Returning null keeps the default frame, so the map then asks getInfoContents for the inner
     * content.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // don't override the whole info window, just its contents!
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A new view is inflated for each marker shown, with no parent.
        View v = mLayoutInflater.inflate(R.layout.map_marker, null);

        TextView title = v.findViewById(R.id.tvTitle);
        TextView snippet = v.findViewById(R.id.tvSnippet);
        
        title.setText(marker.getTitle());
        snippet.setText(marker.getSnippet());
        
        return v;
    }

}
