/*
 * Shows one playlist, read from the argument bundle, as a single-item list in a bottom sheet.
 * onCreate reads the playlist into items. onViewCreated closes the sheet when nothing was read.
 * Otherwise it binds items to a PlaylistDialogAdapter whose callback closes the sheet. onResume
 * limits the window width on wide screens. The binding is held from onCreateView until onDestroy.
 */
package com.telbefen.appplayer.dialogs

import adapter.PlaylistDialogAdapter
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telbefen.appplayer.model.AudioPlaylist
import databinding.DialogPlaylistBinding
import widget.SheetDialog

class PlaylistDialogFragment : BottomSheetDialogFragment() {

    private var binding: DialogPlaylistBinding? = null

    private val items = ArrayList<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = requireArguments()
        // API 33 added the class-typed getParcelable overload, so older versions fall back to the
        // deprecated untyped one.
        val playlist = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable("menu_data", AudioPlaylist::class.java)
        } else {
            @Suppress("DEPRECATION")
            args.getParcelable<AudioPlaylist>("menu_data")
        }
        // If "menu_data" is missing or null, items stays empty, and onViewCreated then dismisses
        // the sheet.
        if (playlist != null) items.add(playlist)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = SheetDialog(requireContext(), false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogPlaylistBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // For a screen 600dp wide at density 2.625, the width becomes 450 × 2.625 = 1181.25,
        // truncated to 1181 px, with full height. At 450dp or narrower, the default layout is
        // kept.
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (items.isEmpty()) {
            dismissAllowingStateLoss()
            return
        }

        val adapter = PlaylistDialogAdapter(items, {
            dismissAllowingStateLoss()
        }, 0)

        binding!!.recyclerView.run {
            layoutManager = LinearLayoutManager(requireActivity())
            this.adapter = adapter
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
