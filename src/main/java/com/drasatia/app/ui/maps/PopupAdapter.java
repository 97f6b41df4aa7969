/*
 * Builds the inner view of a map marker's info window from the marker's title and its
 * '#'-separated snippet, and styles it for two sponsor checkpoint groups.
 * TDPMapFragment.populateRoute installs this adapter and writes each checkpoint snippet as the
 * description, a '#', then an optional website. The first part is shown as text, and a second part
 * means a link exists. One inflated view is reused across markers, so each call resets the icon,
 * colors, button and sponsor view.
 */
package com.drasatia.app.ui.maps;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.app.Drasatia;
import com.drasatia.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class PopupAdapter implements GoogleMap.InfoWindowAdapter {
    private View popup = null;
    private LayoutInflater inflater = null;
    private Button button = null;

    /**
     * Localized checkpoint type names, read once when the adapter is built; titles match them
     * because populateRoute names checkpoint markers from the same string resources.
     */
    private String LOTOS = Drasatia.app.getString(R.string.checkpoint_type_lotos);
    private String LOTOS_OPTIMA = Drasatia.app.getString(R.string.checkpoint_type_lotos_optima);
    private String CARREFOUR = Drasatia.app.getString(R.string.checkpoint_type_carrefour);
    private String CARREFOUR_MARKET = Drasatia.app.getString(R.string.checkpoint_type_carrefour_market);

    PopupAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }


    @Override
    public View getInfoContents(Marker marker) {
        if (popup == null) {
            popup = inflater.inflate(R.layout.popup, null);
        }
        // String.split drops trailing empty parts, so "Water#" gives one element and "Water#site"
        // gives two, with the website second.
        String[] snippetSplit = marker.getSnippet().split("#");
        TextView tv = popup.findViewById(R.id.title);
        tv.setText(marker.getTitle());
        if (snippetSplit.length > 0) {
            TextView snippetTv = popup.findViewById(R.id.snippet);
            snippetTv.setText(snippetSplit[0]);
        }
        ImageView iv = popup.findViewById(R.id.icon);
        Button button = popup.findViewById(R.id.button);
        View popup_carrefour_swag = popup.findViewById(R.id.popup_carrefour_swag);
        // Hidden by default and shown again only for Carrefour titles; otherwise the reused view
        // would keep it from an earlier marker.
        popup_carrefour_swag.setVisibility(View.GONE);

        int iconRes = R.mipmap.ic_launcher;
        int buttonColor = R.color.yellow_base;
        int titleColor = android.R.color.black;
        boolean showButton = false;
        if (marker.getTitle().equalsIgnoreCase(LOTOS) || marker.getTitle().equalsIgnoreCase(LOTOS_OPTIMA)) {
            iconRes = R.drawable.ic_checkpoint_lotos;
            buttonColor = R.color.sponsor_lotos;
            titleColor = R.color.sponsor_lotos;
            showButton = true;
        } else if (marker.getTitle().equalsIgnoreCase(CARREFOUR) || marker.getTitle().equalsIgnoreCase(CARREFOUR_MARKET)) {
            popup_carrefour_swag.setVisibility(View.VISIBLE);
            iconRes = R.drawable.ic_checkpoint_carrefour;
            buttonColor = R.color.sponsor_carrefour;
            titleColor = R.color.sponsor_carrefour;
            // Lotos always shows the button, while Carrefour shows it only when the snippet
            // carried a website part.
            showButton = snippetSplit.length > 1;
        }

        iv.setImageResource(iconRes);
        button.setVisibility(showButton ? View.VISIBLE : View.GONE);
        button.setBackgroundColor(Drasatia.app.getResources().getColor(buttonColor));
        tv.setTextColor(Drasatia.app.getResources().getColor(titleColor));
        return (popup);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame, and the map then asks
        // getInfoContents for the inner view.
        return (null);
    }
}
