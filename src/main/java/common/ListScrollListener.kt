package common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telbefen.appplayer.fragments.vk.MyAudioFragment

/** Loads the next page of the fragment's list once fewer than [threshold] rows are left below the last shown one. */
class ListScrollListener(private val fragment: MyAudioFragment, private val threshold: Int) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as LinearLayoutManager
        // With threshold 5 and 100 rows, loading starts once row 95 shows; loadData drops repeats
        // while a page loads.
        if (manager.findLastVisibleItemPosition() + threshold >= manager.itemCount) fragment.viewModel.loadData()
    }
}
