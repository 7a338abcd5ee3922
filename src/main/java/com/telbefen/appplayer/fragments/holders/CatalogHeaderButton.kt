/*
 * Renders a catalog button as a single text view, but only when the action type is "open_section"
 * or "open_url". A null action or any other type leaves the layout unchanged. On each matching
 * call, the view shows the title or a fallback label and gets a click listener for that action.
 */
package com.telbefen.appplayer.fragments.holders

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import listeners.CatalogActionClickListener
import com.telbefen.appplayer.R
import com.telbefen.appplayer.model.catalog.CatalogButton

class CatalogHeaderButton(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var titleView: TextView? = null


    fun setUpWithCatalogAction(catalogAction: CatalogButton){
        // For other types, a view from an earlier call keeps its old text and listener.
        when(catalogAction.action?.type){
            "open_section","open_url" ->{
                // The text view is inflated only once and then reused, so binding the same view
                // again does not stack children.
                if (titleView == null) {
                    titleView = inflater.inflate(R.layout.module_catalog_button, this, false) as TextView
                    addView(titleView)
                }
                // A null or empty title falls back to the "more" string.
                if (!catalogAction.title.isNullOrEmpty()) {

                    titleView?.text = catalogAction.title
                } else {
                    titleView?.setText(R.string.more)
                }

                // Each call replaces the listener, so a click acts on the most recently bound
                // action.
                titleView?.setOnClickListener(CatalogActionClickListener(
                    3,
                    catalogAction,
                    this
                ))
            }
        }
    }
    companion object {
        const val VIEW_TYPE_DEFAULT = 0
    }

}
