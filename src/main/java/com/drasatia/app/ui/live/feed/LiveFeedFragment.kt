/*
 * Creates the live text feed as a web fragment with cleaning turned off. The default locale picks
 * the Polish page, and every other language gets the English one.
 */
package com.drasatia.app.ui.live.feed

import com.drasatia.app.ui.NativeWebFragment
import com.drasatia.app.ui.withUrl
import java.util.Locale

class LiveFeedFragment : NativeWebFragment() {
    override val performCleaning = false

    companion object {
        @JvmStatic
        fun newInstance(): NativeWebFragment {
            val url = if (Locale.getDefault().language == "pl")
                "http://www.race-portal.example/relacja-live-mobile-app/"
            else
                "http://www.race-portal.example/en/livetext-mobile-app"

            return LiveFeedFragment().withUrl(url)
        }
    }
}
