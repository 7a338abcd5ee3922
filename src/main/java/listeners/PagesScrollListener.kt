package listeners

import adapters.OnLoadMoreListener
import androidx.recyclerview.widget.RecyclerView

/** Scroll listeners of the pages lists, 8 friends and 10 groups: at the list's end they ask [fragment] for more. */
class PagesScrollListener(private val fragment: OnLoadMoreListener, private val code: Int) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (code) {
            // Fires on every scroll callback while at the bottom, so the fragment must ignore
            // repeats.
            8, 10 -> if (!recyclerView.canScrollVertically(1)) fragment.onLoadMore()
            else -> throw IllegalArgumentException("Unknown code $code")
        }
    }
}
