package com.drasatia.app;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public final class VolleyHelper {
    private static RequestQueue requestQueue;

    private VolleyHelper() {
    }

    /**
     * The app's one queue. When the system property "backend" is set (e.g. http://127.0.0.1:8089),
     * each URL scheme://host/path is fetched from backend/host/path instead.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            final String backend = System.getProperty("backend");
            requestQueue = Volley.newRequestQueue(Drasatia.app, new HurlStack(backend == null ? null
                    : url -> backend + url.replaceFirst("^[a-z]+://", "/")));
        }
        return requestQueue;
    }
}
