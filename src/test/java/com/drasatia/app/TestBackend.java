package com.drasatia.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Starts the backend stand-in once for the test run and points the app's queue at it. */
public final class TestBackend {
    private TestBackend() {
    }

    public static void start() throws Exception {
        // Set once per JVM: later calls, from any test, reuse the first backend. Port 0 lets the
        // system pick a free port.
        if (System.getProperty("backend") == null) {
            System.setProperty("backend", "http://127.0.0.1:" + backend.Backend.start(0).getAddress().getPort());
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 10 ms give about ten seconds. It returns without failing when time runs
        // out, leaving the caller's assertion to report it.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the queue holds no request whose URL ends with the path: answered or dropped. */
    public static void awaitDone(String path) throws InterruptedException {
        boolean[] pending = new boolean[1];
        await(() -> {
            pending[0] = false;
            // The filter is called for every request still in the queue.
            VolleyHelper.getRequestQueue().cancelAll(request -> {
                pending[0] |= request.getUrl().endsWith(path);
                return false; // looks only, cancels nothing
            });
            return !pending[0];
        });
    }
}
