/*
 * Fills each tab a TabLayoutMediator sets up from the adapter's titles and icons at that position;
 * any code but 0 throws IllegalStateException as soon as a tab is configured.
 */
package sheets

import adapters.PagerFragmentAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** Merged tab set-ups. 0: the tab takes its page's title and icon. */
class TabConfigStrategy(private val adapter: PagerFragmentAdapter, private val code: Int) :
    TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (code) {
            0 -> tab.setText(adapter.titles[position]).setIcon(adapter.icons[position])
            else -> error("TabConfigStrategy: no code $code")
        }
    }
}
