/*
 * A Volley request that decodes the response body to text, using the charset from the response
 * headers or UTF-8 when none is given, then parses it into the target type with a shared Gson. The
 * public constructors default to GET and end in the private one, which keeps the Type for parsing
 * and the listener for delivery. Parsing runs on Volley's network thread, and deliverResponse
 * hands the result to the listener.
 */
package com.drasatia.app.json;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * A Volley request whose JSON response is parsed by Gson into the given class or type.
 */
public class GsonRequest<T> extends Request<T> {
    /**
     * One Gson is shared by every request; Gson instances are thread-safe.
     */
    private static final Gson gson = new Gson();
    private final Type type;
    private final Response.Listener<T> listener;

    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, clazz, listener, errorListener);
    }

    /**
     * The Type form covers generic targets such as a List of a model class, which a Class cannot
     * express.
     */
    public GsonRequest(String url, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, type, listener, errorListener);
    }

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Casting to Type picks the private constructor; without the cast, the call would resolve
        // to this same constructor.
        this(method, url, (Type) clazz, listener, errorListener);
    }

    private GsonRequest(int method, String url, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = gson.fromJson(json, type);
            // The response's cache headers decide how long Volley may reuse it.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            // An unknown charset or malformed JSON becomes a ParseError, which reaches the error
            // listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
