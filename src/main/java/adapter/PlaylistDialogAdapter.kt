/*
 * Shows playlist titles as plain padded text rows built in code, with no layout file. Binding
 * casts each item to AudioPlaylist, so every item in the list must be one, and a tap hands the raw
 * item back through the listener.
 */
package adapter

import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telbefen.appplayer.model.AudioPlaylist

/** Rows of playlist titles, the one at [selected] in bold; a tap hands the row's item to [listener]. */
class PlaylistDialogAdapter(private val items: List<Any>, private val listener: (Any) -> Unit, private val selected: Int) :
    RecyclerView.Adapter<PlaylistDialogAdapter.Holder>() {

    class Holder(val title: TextView) : RecyclerView.ViewHolder(title)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val title = TextView(parent.context)
        /**
         * Turns 16dp into whole pixels for the screen density; at a density of 3.0 that is 48 px.
         */
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, parent.resources.displayMetrics).toInt()
        title.setPadding(padding, padding, padding, padding)
        return Holder(title)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = (items[position] as AudioPlaylist).title
        // Both branches set the style, so a recycled row that was bold loses it.
        holder.title.setTypeface(null, if (position == selected) Typeface.BOLD else Typeface.NORMAL)
        holder.title.setOnClickListener { listener(items[position]) }
    }

    override fun getItemCount(): Int = items.size
}
