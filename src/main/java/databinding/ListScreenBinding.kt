/*
 * Holds the views of a list screen: its empty state and text, a progress indicator, an inset-aware
 * list and a pull-to-refresh wrapper.
 */
package databinding

import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.telbefen.appplayer.views.insets.InsetsRecyclerView

/**
 * Takes views that were already found and does no lookup of its own.
 */
class ListScreenBinding(
    val root: CoordinatorLayout,
    val empty: LinearLayout,
    val emptyText: TextView,
    val progressIndicator: CircularProgressIndicator,
    val recyclerView: InsetsRecyclerView,
    val swipeRefresh: SwipeRefreshLayout,
    variant: Int
)
