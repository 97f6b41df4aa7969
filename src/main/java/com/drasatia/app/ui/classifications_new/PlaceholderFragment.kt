package com.drasatia.app.ui.classifications_new

import androidx.fragment.app.Fragment
import com.drasatia.app.R

/**
 * Shown instead of the classifications page before the race starts; its layout holds the
 * invitation text.
 */
class PlaceholderFragment : Fragment(R.layout.fragment_placeholder)
