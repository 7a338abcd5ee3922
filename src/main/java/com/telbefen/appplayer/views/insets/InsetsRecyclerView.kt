/*
 * Pads a RecyclerView's bottom by the bottom inset of the system bars each time insets are
 * applied, so its last rows can scroll clear of those bars.
 */
package com.telbefen.appplayer.views.insets

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.RecyclerView

/** A list that keeps its last rows above the system bars. */
class InsetsRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    init {
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
            view.updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
            // Returns the insets unchanged, so they are not consumed here.
            insets
        }
    }
}
