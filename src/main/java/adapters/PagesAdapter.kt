/*
 * Lists users or groups as name and photo rows, with the photo loaded by Picasso. A tap replaces
 * the activity's fragment container with that page's audio list and adds the change to the back
 * stack, so back returns here. submitList, or its alias replaceData, swaps the whole list and
 * redraws every row.
 */
package adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.telbefen.appplayer.R
import com.telbefen.appplayer.fragments.vk.MyAudioFragment
import com.telbefen.appplayer.model.User

/**
 * Null parts are dropped, so a user with only a first name shows it with no trailing space.
 */
val User.name get() = listOfNotNull(firstName, lastName).joinToString(" ")

/** Rows of pages (name and photo) of user [userId]; a tap opens that owner's audio list. */
class PagesAdapter(userId: Long, private val activity: FragmentActivity, private var pages: List<User>) :
    RecyclerView.Adapter<PagesAdapter.ViewHolder>() {

    var listener: OnLoadMoreListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val photo: ImageView = view.findViewById(R.id.photo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(activity.layoutInflater.inflate(R.layout.item_page, parent, false))

    override fun getItemCount() = pages.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val page = pages[position]
        holder.name.text = page.name
        Picasso.get().load(page.photo).into(holder.photo)
        holder.itemView.setOnClickListener {
            // The page's id becomes the fragment's account id, so the list that opens holds that
            // owner's audios.
            val fragment = MyAudioFragment().apply { arguments = bundleOf("account_id" to page.id) }
            activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment)
                .addToBackStack(null).commit()
        }
    }

    fun submitList(list: List<User>) {
        pages = list
        notifyDataSetChanged()
    }

    fun replaceData(list: List<User>) = submitList(list)
}
