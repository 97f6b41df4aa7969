/*
 * Checks that a request answered with an error status reaches only the error listener, and that
 * the status is kept in the error's network response.
 */
package com.drasatia.app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.VolleyError;
import com.drasatia.app.TestBackend;
import com.drasatia.app.VolleyHelper;
import com.drasatia.app.model.Winner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {
    @Test
    public void anErrorAnswerReachesTheErrorListener() throws Exception {
        TestBackend.start();
        AtomicReference<Winner[]> result = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();

        VolleyHelper.getRequestQueue().add(new GsonRequest<>("https://race-data.example/rest/no-such-path",
                Winner[].class, result::set, error::set));
        // Volley hands results to its listeners on the main thread, so the main looper has to turn
        // until the error arrives.
        TestBackend.await(() -> error.get() != null);

        assertNull(result.get());
        assertEquals(404, error.get().networkResponse.statusCode);
    }
}
