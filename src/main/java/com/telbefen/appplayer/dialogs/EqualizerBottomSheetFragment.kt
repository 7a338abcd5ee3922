/*
 * Shows an equalizer panel as a bottom sheet with three swipeable pages and a tab strip linked to
 * them. onCreateDialog builds the dialog, and onCreateView inflates the layout into a view binding
 * kept in a field. onViewCreated fills a pager adapter and links the tabs to the pager through a
 * mediator, and onResume limits the sheet width on wide screens. The binding is set in
 * onCreateView and cleared in onDestroy, so every binding!! read must happen between those two
 * calls.
 */
package com.telbefen.appplayer.dialogs

import com.google.android.material.tabs.TabLayoutMediator
import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.appodeal.ads.AudioSessionProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telbefen.appplayer.R
import com.telbefen.appplayer.fragments.equalizer.EqualizerBandFragment
import com.telbefen.appplayer.fragments.equalizer.EqualizerEffectOneFragment
import adapters.PagerFragmentAdapter
import widget.SheetDialog
import sheets.TabConfigStrategy
import databinding.EqualizerSheetBinding

class EqualizerBottomSheetFragment : BottomSheetDialogFragment() {
    private var binding: EqualizerSheetBinding? = null
    private val audioSessionId = lazy(AudioSessionProvider(22))
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return SheetDialog(requireContext(), false)
    }

    // Method to inflate the layout view
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated with attachToRoot false because the fragment attaches the returned
        // root itself, and the binding must exist before onViewCreated reads it.
        binding = EqualizerSheetBinding.bind(inflater.inflate(R.layout.equalizer_sheet, container,false))
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the field drops the reference to the view tree, and any later binding!! read
        // throws.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // On a 600dp wide screen the window becomes 450dp in pixels, for example 1350 px at
        // density 3, with full height. At 450dp or less, the default layout stays.
        if (resources.configuration.screenWidthDp > 450) {
            dialog?.window?.setLayout(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    450f,
                    requireContext().resources.displayMetrics
                ).toInt(),
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    // Method to handle operations after the layout is inflated
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Using the child fragment manager and this fragment's lifecycle ties the pages to this
        // sheet.
        val pageAdapter = PagerFragmentAdapter(childFragmentManager, lifecycle)
        pageAdapter.addFragment(EqualizerBandFragment(), "Band", R.drawable.ic_pencil_stroke)
        pageAdapter.addFragment(EqualizerEffectOneFragment(), "Effects 1", R.drawable.ic_pencil_stroke)
        // The third page is a separate EqualizerBandFragment instance, not the same object as the
        // first page.
        pageAdapter.addFragment(EqualizerBandFragment(), "Band 3", R.drawable.ic_pencil_stroke)

        val viewPager = binding!!.viewPager.apply {
            adapter = pageAdapter
            currentItem = 0
            // A limit of 3 with three pages keeps every page alive while swiping.
            offscreenPageLimit = 3
        }
        // attach runs after the adapter is set, and the true flag makes the tabs rebuild when the
        // adapter's data changes.
        TabLayoutMediator(
            binding!!.tabLayout, viewPager, true,
            TabConfigStrategy(pageAdapter, 0)
        ).attach()
    }

}
