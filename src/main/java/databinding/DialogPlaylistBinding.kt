/*
 * View binding for the playlist dialog, whose inflated layout root is itself the RecyclerView, so
 * root and recyclerView are the same view.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telbefen.appplayer.R

class DialogPlaylistBinding(val root: RecyclerView, val recyclerView: RecyclerView = root) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) =
            DialogPlaylistBinding(inflater.inflate(R.layout.dialog_playlist, parent, false) as RecyclerView)
    }
}
