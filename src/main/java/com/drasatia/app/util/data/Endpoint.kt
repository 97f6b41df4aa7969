package com.drasatia.app.util.data

import com.drasatia.app.Drasatia
import com.drasatia.app.Logger
import com.drasatia.app.VolleyHelper
import com.drasatia.app.json.GsonRequest
import com.android.volley.Response
import io.paperdb.Paper
import java.lang.reflect.Type

/**
 * The data behind one backend URL: load() takes the copy saved by the last refresh from Paper,
 * refresh() fetches it anew, saves it and posts a DataReadyEvent. Until either has data, data is
 * an empty list.
 */
class Endpoint<T>(private val url: String, private val type: Type) {

    @Suppress("UNCHECKED_CAST")
    @JvmField
    var data: T = emptyList<Any>() as T

    /**
     * Every non-word character becomes "_", so "a/b.c" is stored as "a_b_c".
     */
    private val key = url.replace(Regex("\\W"), "_")

    fun load() {
        // With nothing saved under the key, the current data stays.
        data = Paper.book().read(key, data) ?: data
    }

    fun refresh() {
        VolleyHelper.getRequestQueue().add(GsonRequest<T>(url, type, Response.Listener<T> { response ->
            data = response
            Paper.book().write(key, response)
            // Posted after data is set and written, so subscribers read the new data.
            Drasatia.bus.post(DataReadyEvent())
        }, Response.ErrorListener { error -> Logger.e(TAG, "Unable to refresh $url", error) }))
    }

    private companion object {
        val TAG: String = Logger.getTag(Endpoint::class.java)
    }
}
