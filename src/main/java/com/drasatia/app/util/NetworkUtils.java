/*
 * Warns the user when the device is offline, with a long toast and an error log.
 */
package com.drasatia.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.drasatia.app.Logger;
import com.drasatia.app.R;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * Shows a toast when the device has no network connection.
     */
    public static void checkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // A null active network means there is none, while a network that is still connecting
        // counts as online, so no warning shows then.
        if (net == null || !net.isConnectedOrConnecting()) {
            Toast.makeText(context, R.string.no_network_connection_toast, Toast.LENGTH_LONG).show();
            Logger.e(Logger.getTag(NetworkUtils.class), "checkConnection - no connection found");
        }
    }
}
