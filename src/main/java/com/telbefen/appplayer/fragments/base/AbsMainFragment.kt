/*
 * Base fragment that inflates the layout given to its constructor.
 */
package com.telbefen.appplayer.fragments.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class AbsMainFragment(@LayoutRes layout: Int) : Fragment(layout)
