/*
 * Hosts the live video transmission fragment under the navigation drawer. It hides the ab_tdp_uci
 * bar container in landscape and shows it otherwise. The same check runs once at creation and
 * again on each configuration change delivered to the activity, so the bar always matches the
 * current orientation.
 */
package com.drasatia.app.ui.live.transmission

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.drasatia.app.R
import com.drasatia.app.ui.navigation.NavigationDrawerActionBarActivity

class TransmissionActivity : NavigationDrawerActionBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_native_web)

        supportFragmentManager
                .beginTransaction()
                .add(R.id.nativeWebActivityContent,
                        TransmissionFragment.newInstance())
                .commit()

        // onConfigurationChanged is not called for the starting configuration, so the bar state is
        // also set here.
        val configuration = resources.configuration
        manageToolbarVisibility(configuration)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        manageToolbarVisibility(newConfig)
    }

    private fun manageToolbarVisibility(newConfig: Configuration) {
        // Only landscape hides the container; portrait and any other orientation value leave it
        // visible.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<FrameLayout>(R.id.ab_tdp_uci).visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.ab_tdp_uci).visibility = View.VISIBLE
        }
    }
}
