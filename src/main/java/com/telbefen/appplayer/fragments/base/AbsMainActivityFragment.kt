package com.telbefen.appplayer.fragments.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.view.MenuProvider
import androidx.lifecycle.LiveData
import callbacks.ErrorListener
import com.telbefen.appplayer.activities.MainActivity

/** A fragment of MainActivity whose menu is the activity's while its view lives. */
abstract class AbsMainActivityFragment(@LayoutRes layout: Int) : AbsMainFragment(layout), MenuProvider {

    /**
     * The cast throws unless the fragment sits in a MainActivity.
     */
    val mainActivity get() = requireActivity() as MainActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view's lifecycle, so the menu leaves when the view is destroyed.
        requireActivity().addMenuProvider(this, viewLifecycleOwner)
    }

    /**
     * Observing stops with the view, not the fragment, so destroyed views are never touched.
     */
    fun <T> observe(data: LiveData<T>, block: (T) -> Unit) = data.observe(viewLifecycleOwner) { block(it) }

    /** Hands the loaded payload to [block], or the failure to the fragment's [ErrorListener.onError]; [code] names the page. */
    fun <T> pageLoader(code: Int, result: Result<T>, block: (T) -> Unit) =
        result.fold(block) { (this as ErrorListener).onError(it) }
}
