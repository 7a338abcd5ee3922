package refresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** A pull to refresh calls [reload]. */
interface RefreshListener : SwipeRefreshLayout.OnRefreshListener {
    fun reload()

    /**
     * Pull to refresh and a direct reload run the same code.
     */
    override fun onRefresh() = reload()
}
