package com.drasatia.app.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * A request whose response is the raw body bytes, for content that is not JSON (e.g. KML).
 */
public class InputStreamVolleyRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> mListener;
    private final Map<String, String> mParams;

    /**
     * params are sent as the form body of POST or PUT requests; null sends none.
     */
    public InputStreamVolleyRequest(int method, String url, Response.Listener<byte[]> listener,
            Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, errorListener);
        mListener = listener;
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley sends these form-encoded as the body only for POST and PUT; null sends no body.
        return mParams;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The body is passed on unparsed. Cache headers still apply, so Volley may answer from its
        // cache.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // Volley delivers responses on the main thread by default.
        mListener.onResponse(response);
    }
}
