/*
 * Wraps one fixed live-video page in a web fragment with cleaning turned off; unlike the feed and
 * history screens, it does not look at the locale.
 */
package com.drasatia.app.ui.live.transmission

import com.drasatia.app.ui.NativeWebFragment
import com.drasatia.app.ui.withUrl

class TransmissionFragment : NativeWebFragment() {
    override val performCleaning = false

    companion object {
        fun newInstance(): NativeWebFragment {
            return TransmissionFragment().withUrl("http://www.race-portal.example/relacja-live-wideo-mobile-app/")
        }
    }
}
