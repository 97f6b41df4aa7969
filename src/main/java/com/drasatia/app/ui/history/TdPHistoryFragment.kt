/*
 * Builds the history screen as a web fragment with its own layout. It shows the Polish page when
 * the default locale's language code is "pl" and the English page for any other language.
 */
package com.drasatia.app.ui.history

import com.drasatia.app.R
import com.drasatia.app.ui.NativeWebFragment
import com.drasatia.app.ui.withUrl
import java.util.Locale

class TdPHistoryFragment : NativeWebFragment() {

    override val layoutId = R.layout.fragment_history

    companion object {
        @JvmStatic
        fun newInstance(): NativeWebFragment {
            val url = if (Locale.getDefault().language == "pl")
                "https://www.race-portal.example/historia/"
            else
                "https://www.race-portal.example/en/history/"

            return TdPHistoryFragment().withUrl(url)
        }
    }
}
