/*
 * Downloads a stage's KML file on the loader's background thread and turns each coordinate triple
 * found in the text into a route point. The Volley request is waited on through a RequestFuture,
 * which is possible because loadInBackground runs off the main thread. forceLoad in the
 * constructor starts loading as soon as the loader exists. A failed download or parse yields a
 * null Route.
 */
package com.drasatia.app.ui.maps;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.drasatia.app.Logger;
import com.drasatia.app.VolleyHelper;
import com.drasatia.app.model.LatLngElv;
import com.drasatia.app.model.Route;
import com.drasatia.app.model.Stage;
import com.drasatia.app.util.InputStreamVolleyRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouteLoader extends AsyncTaskLoader<Route> {
    private static final String TAG = Logger.getTag(RouteLoader.class);
    // 21.049290,52.232418,0.000000
    private static final Pattern latLngElv = Pattern.compile("(\\d{2}\\.\\d*),(\\d{2}\\.\\d*),(\\d*)");

    private final Stage stage;

    public RouteLoader(Context context, Stage stage){
        super(context);
        this.stage = stage;
        forceLoad();
    }

    @Override
    public Route loadInBackground() {
        String kmlUrl = stage.kmlUrl;
        RequestFuture<byte[]> future = RequestFuture.newFuture();
        VolleyHelper.getRequestQueue().add(new InputStreamVolleyRequest(Request.Method.GET, kmlUrl, future, future, null));
        try {
            String kmlData = new String(future.get());
            List<LatLngElv> latLngElvList = new LinkedList<>();
            Matcher m = latLngElv.matcher(kmlData);
            while(m.find()){
                // The groups are swapped because LatLng takes latitude first, so the sample
                // becomes LatLng(52.232418, 21.049290).
                LatLng latLng = new LatLng(Float.parseFloat(m.group(2)),Float.parseFloat(m.group(1)));
                // An empty elevation such as "21.0,52.0," makes parseInt throw, and the catch
                // turns that into a null route.
                latLngElvList.add(new LatLngElv(latLng,Integer.parseInt(m.group(3))));
            }
            return new Route(stage,latLngElvList);
        } catch (Exception e) {
            Log.e(TAG, "Error loading KML data",e);
            return null;
        }
    }
}
