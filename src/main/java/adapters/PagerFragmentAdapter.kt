/*
 * Holds a pager's fragments with each one's tab title and icon in three lists. addFragment keeps
 * the lists in step, so index i in each belongs to the same page.
 */
package adapters

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/** Pages of fragments, each with the title and icon of its tab. */
class PagerFragmentAdapter(manager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(manager, lifecycle) {
    private val fragments = ArrayList<Fragment>()
    val titles = ArrayList<String>()
    val icons = ArrayList<Int>()

    fun addFragment(fragment: Fragment, title: String, @DrawableRes icon: Int) {
        fragments.add(fragment)
        titles.add(title)
        icons.add(icon)
    }

    override fun getItemCount(): Int = fragments.size

    /**
     * Hands out the stored instance rather than creating a new one.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]
}
