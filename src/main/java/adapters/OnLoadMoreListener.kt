/*
 * Callback that asks for the next part of a list to be loaded.
 */
package adapters

interface OnLoadMoreListener {
    fun onLoadMore()
}
