/*
 * View binding for the equalizer sheet that finds its tab layout and view pager by id in an
 * already inflated view.
 */
package databinding

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.telbefen.appplayer.R

class EqualizerSheetBinding(val root: View, val tabLayout: TabLayout, val viewPager: ViewPager2) {
    companion object {
        fun bind(view: View) = EqualizerSheetBinding(view, view.findViewById(R.id.tab_layout), view.findViewById(R.id.view_pager))
    }
}
