@file:JvmName("NativeWebFragmentKt")

package com.drasatia.app.ui

import android.os.Bundle

/**
 * Sets the KEY_URL argument that onCreate reads, and retains the instance so the WebView survives
 * configuration changes.
 */
fun NativeWebFragment.withUrl(url: String): NativeWebFragment {
    arguments = Bundle().apply {
        putString("KEY_URL", url)
    }
    retainInstance = true
    return this
}
