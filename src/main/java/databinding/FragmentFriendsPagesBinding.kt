/*
 * View binding for the friends pages screen that holds its app bar, toolbar, list and search view.
 */
package databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.search.SearchView
import com.telbefen.appplayer.R

class FragmentFriendsPagesBinding(
    val root: View,
    val appBarLayout: AppBarLayout,
    val toolbar: MaterialToolbar,
    val recyclerView: RecyclerView,
    val searchView: SearchView
) {
    companion object {
        /**
         * Looks up each child by id in an already inflated view. Each id must exist in that
         * layout, since the constructor takes only non-null views.
         */
        fun bind(view: View) = FragmentFriendsPagesBinding(
            view, view.findViewById(R.id.appBarLayout), view.findViewById(R.id.toolbar),
            view.findViewById(R.id.recyclerView), view.findViewById(R.id.searchView)
        )
    }
}
