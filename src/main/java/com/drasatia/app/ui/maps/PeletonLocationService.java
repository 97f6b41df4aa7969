/*
 * Polls a remote endpoint for peloton positions with Volley, every 10 s after a success and every
 * 30 s after an error. It hands each result to registered listeners through a bound local binder.
 * Each response or error schedules the next request, so only one request cycle is pending at a
 * time. The last non-null list is cached and posted to each new listener, and listeners are not
 * told twice in a row that data is missing.
 */
package com.drasatia.app.ui.maps;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drasatia.app.Logger;
import com.drasatia.app.VolleyHelper;
import com.drasatia.app.json.GsonRequest;
import com.drasatia.app.model.PeletonLocation;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PeletonLocationService extends Service {

    /**
     * Receives the full position list, or null after a failed request that follows a known state.
     */
    public interface PeletonLocationListener {
        void onLocationChanged(List<PeletonLocation> location);
    }

    private static final long REQUEST_INTERVAL = 10000; // interval between requests for peleton location
    private static final String TAG = Logger.getTag(PeletonLocationService.class);

    /**
     * Copy-on-write lets a listener register or unregister while notifyListeners is iterating.
     */
    private List<PeletonLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private IBinder mBinder = new PeletonLocationServiceBinder();
    /**
     * The latest list delivered to listeners; new listeners are replayed this value.
     */
    private List<PeletonLocation> mPeletonLocation;
    private Handler mHandler = new Handler();
    /**
     * Posted once from onCreate and then re-posted only from the response or error callbacks.
     */
    private Runnable mRequestPeletonLocation = new Runnable() {
        public void run() {
            GsonRequest<List<PeletonLocation>> peletonLocationRequest = new GsonRequest<List<PeletonLocation>>("https://race-backend.example/rest/peloton/position", new TypeToken<List<PeletonLocation>>() {
            }.getType(), new Response.Listener<List<PeletonLocation>>() {

                public void onResponse(List<PeletonLocation> response) {
                    if (Logger.DEBUG) {
                        Logger.d(TAG, response != null ? "New peleton location" : "Peleton location is null");
                    }

                    notifyListeners(response);
                    // The next poll is scheduled only after this response, so slow responses
                    // stretch the period rather than overlap it.
                    mHandler.postDelayed(mRequestPeletonLocation, REQUEST_INTERVAL);
                }
            }, new Response.ErrorListener() {

                public void onErrorResponse(VolleyError error) {
                    if (Logger.ERROR) {
                        Logger.e(TAG, "Error while getting peleton location: " + error.getMessage());
                    }

                    notifyListeners(null);
                    // After an error the wait triples to 30 s.
                    mHandler.postDelayed(mRequestPeletonLocation, REQUEST_INTERVAL * 3);
                }
            });
            // The tag lets onDestroy cancel this service's in-flight requests.
            peletonLocationRequest.setTag(TAG);

            VolleyHelper.getRequestQueue().add(peletonLocationRequest);

            if (Logger.DEBUG) {
                Logger.d(TAG, "Requesting peleton location...");
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        if (Logger.DEBUG) {
            Logger.d(TAG, "Creating peleton location service...");
        }
        super.onCreate();
        // Starts polling as soon as the service is created, before any listener registers.
        mHandler.post(mRequestPeletonLocation);
    }

    private void notifyListeners(List<PeletonLocation> peletonLocations) {
        // Skips the call when both the new and the cached value are null. For example, list,
        // error, error notifies with list, then null, then nothing.
        if (peletonLocations != null || mPeletonLocation != null) {
            for (PeletonLocationListener listener : mListeners) {
                listener.onLocationChanged(peletonLocations);
            }

            // The cache is updated after listeners run, so a null result also clears it.
            mPeletonLocation = peletonLocations;
        }
    }

    @Override
    public void onDestroy() {
        if (Logger.DEBUG) {
            Logger.d(TAG, "Destroying peleton location service...");
        }

        // Cancels pending requests and removes the scheduled poll, so no callback re-posts the
        // runnable after destruction.
        VolleyHelper.getRequestQueue().cancelAll(TAG);
        mHandler.removeCallbacks(mRequestPeletonLocation);

        super.onDestroy();
    }

    public class PeletonLocationServiceBinder extends Binder {
        public void registerListener(final PeletonLocationListener listener) {
            if (Logger.DEBUG) {
                Logger.d(TAG, "Registering listener...");
            }

            // add listener
            mListeners.add(listener);

            // and immediately notify listener about state
            mHandler.post(new Runnable() {
                public void run() {
                    // Runs on the handler after registration returns, and sends nothing until the
                    // first successful response.
                    if (mPeletonLocation != null) {
                        listener.onLocationChanged(mPeletonLocation);
                    }
                }
            });
        }

        /**
         * Removing a listener that was never added has no effect.
         */
        public void unregisterListener(PeletonLocationListener listener) {
            if (Logger.DEBUG) {
                Logger.d(TAG, "Unregistering listener...");
            }

            // remove listener
            mListeners.remove(listener);
        }
    }
}
