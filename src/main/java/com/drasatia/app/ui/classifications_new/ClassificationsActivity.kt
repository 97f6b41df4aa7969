package com.drasatia.app.ui.classifications_new

import android.os.Bundle
import com.drasatia.app.R
import com.drasatia.app.ui.navigation.NavigationDrawerActionBarActivity

class ClassificationsActivity : NavigationDrawerActionBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_native_web)

        // The fragment is added on every onCreate, including after recreation, when the fragment
        // manager already restores the previous one.
        supportFragmentManager
                .beginTransaction()
                .add(R.id.nativeWebActivityContent,
                        ClassificationsFragment.newInstance())
                .commit()
    }
}
