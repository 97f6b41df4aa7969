/*
 * Chooses what the classifications screen shows: a placeholder before the race, otherwise a web
 * fragment with cleaning off, its URL picked by whether the default locale's language is Polish.
 */
package com.drasatia.app.ui.classifications_new

import androidx.fragment.app.Fragment
import com.drasatia.app.Drasatia
import com.drasatia.app.ui.NativeWebFragment
import com.drasatia.app.ui.withUrl
import java.util.Locale

class ClassificationsFragment : NativeWebFragment() {
    override val performCleaning = false

    companion object {
        fun newInstance(): Fragment {
            // Because a PlaceholderFragment can be returned here, the return type is Fragment
            // rather than NativeWebFragment.
            if (Drasatia.model.beforeRace())
                return PlaceholderFragment()

            return if (Locale.getDefault().language == "pl")
                ClassificationsFragment().withUrl("https://classifications.example/")
            else
                ClassificationsFragment().withUrl("https://classifications.example/")
        }
    }
}
