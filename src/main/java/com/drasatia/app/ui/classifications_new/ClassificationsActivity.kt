package com.drasatia.app.ui.classifications_new

import android.os.Bundle
import com.drasatia.app.R
import com.drasatia.app.ui.navigation.NavigationDrawerActionBarActivity

class ClassificationsActivity : NavigationDrawerActionBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_native_web)

        // After recreation the fragment manager restores the previous fragment, so it is added
        // only on a fresh start.
        if (savedInstanceState == null) supportFragmentManager
                .beginTransaction()
                .add(R.id.nativeWebActivityContent,
                        ClassificationsFragment.newInstance())
                .commit()
    }
}
