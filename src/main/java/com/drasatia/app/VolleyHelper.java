package com.drasatia.app;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public final class VolleyHelper {
    private static RequestQueue requestQueue;

    private VolleyHelper() {
    }

    /**
     * The app's one queue; it fetches each URL from where getUrl points it.
     */
    public static synchronized RequestQueue getRequestQueue() {
        // Built on first use from Drasatia.app, so it works only after the application's onCreate
        // has run.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Drasatia.app, new HurlStack(VolleyHelper::getUrl));
        }
        return requestQueue;
    }

    /**
     * When the system property "backend" is set (e.g. http://127.0.0.1:8089), the URL
     * scheme://host/path is fetched from backend/host/path instead; unset, as written.
     */
    public static String getUrl(String url) {
        final String backend = System.getProperty("backend");
        return backend == null ? url : backend + url.replaceFirst("^[a-z]+://", "/");
    }
}
