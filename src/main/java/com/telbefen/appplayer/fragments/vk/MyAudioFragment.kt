/*
 * Shows an account's audio tracks in a swipe-to-refresh list, fed by an AudioListViewModel that
 * Koin builds from the account id and 1. onViewCreated binds the views by hand, registers with
 * PlayerStateManager so the adapter can mark the playing track, and observes the model's
 * refreshing, audios and loadError streams. reload resets the model before loading again. Further
 * scroll loading is handed to ListScrollListener. onDestroyView undoes the registration and drops
 * the binding so neither outlives the view.
 */
package com.telbefen.appplayer.fragments.vk

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import refresh.RefreshListener

import databinding.ListScreenBinding

import com.google.android.material.progressindicator.CircularProgressIndicator
import com.telbefen.appplayer.App
import com.telbefen.appplayer.R
import com.telbefen.appplayer.fragments.base.AbsMainFragment
import com.telbefen.appplayer.model.AbsModel
import com.telbefen.appplayer.model.Audio
import com.telbefen.appplayer.model.AudioRadio
import com.telbefen.appplayer.views.insets.InsetsRecyclerView

import adapters.AudioAdapter

import common.AudioListViewModel
import common.ListScrollListener
import common.TaskRunnable

import dialogs.AudioDialogs

import extensions.DialogExtensions

import callbacks.AudioActionListener

import listeners.AudioStateListener

import events.DataEvent

import managers.PlayerStateManager

import views.ViewUtils

import utils.ErrorUtils

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class MyAudioFragment: AbsMainFragment(R.layout.fragment_my_music_no_toolbar), RefreshListener, AudioStateListener, AudioActionListener {

    private var binding: ListScreenBinding? = null
    private var adapter: AudioAdapter? = null
    /**
     * Read from the arguments on every access; a missing or non-Long "account_id" makes
     * requireNotNull throw IllegalArgumentException.
     */
    private val accountId: Long
        get() = requireNotNull(arguments?.get("account_id") as? Long) { "account_id" }
    /**
     * Created lazily on first access, so the arguments must already hold the id at that point.
     */
    val viewModel: AudioListViewModel by viewModel { parametersOf(accountId, 1) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = bindViews(view)
        // Paired with the removal in onDestroyView; while registered, player state changes reach
        // updateAudioState.
        PlayerStateManager.getInstance().listeners.add(this)
        val activity = requireActivity()
        val adapter = AudioAdapter(accountId, activity, ArrayList())
        this.adapter = adapter
        adapter.callback = this
        with (binding!!) {
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.adapter = adapter
            recyclerView.setHasFixedSize(true)
            swipeRefresh.setOnRefreshListener(this@MyAudioFragment)
            recyclerView.addOnScrollListener(ListScrollListener(this@MyAudioFragment, 10))
        }
        viewModel.refreshing.observe(viewLifecycleOwner) {
            binding!!.swipeRefresh.isRefreshing = it
        }
        viewModel.audios.observe(viewLifecycleOwner) {
            binding!!.progressIndicator.hide()
            // A null or empty result only hides the progress indicator; the adapter and the empty
            // view keep their previous state.
            if (!it.isNullOrEmpty()) {
                binding!!.empty.visibility = View.GONE
                this.adapter?.let { audioAdapter ->
                    audioAdapter.audios = it
                    audioAdapter.notifyDataSetChanged()
                }
            }
        }
        viewModel.loadError.observe(viewLifecycleOwner) {
            binding!!.progressIndicator.hide()
            if (it != null) {
                // Unwrap RuntimeException wrappers down to the underlying cause
                var cause: Throwable? = it
                // Walks down nested wrappers, e.g. RuntimeException(RuntimeException(IOException))
                // ends at the IOException, while a RuntimeException with no cause is kept as is.
                while (cause is RuntimeException && cause.cause != null) {
                    cause = cause.cause
                }
                val sourceCause = cause ?: Throwable()
                binding!!.empty.visibility = View.VISIBLE
                binding!!.emptyText.text = ErrorUtils.getErrorMessage(App.instance!!, sourceCause)
            }
        }
    }

    private fun bindViews(view: View): ListScreenBinding {
        // Throws ClassCastException if the layout root is not a CoordinatorLayout.
        val root = view as CoordinatorLayout
        // Tracks the id of the view being looked up, for the error message
        var missingId = android.R.id.empty
        // missingId is updated before each lookup, so the first lookup that returns null leaves
        // the block and the throw below names that view. If every view is found, bindViews returns
        // from inside the block and the throw is never reached.
        run {
            val empty = ViewUtils.findChildViewById(android.R.id.empty, view) as LinearLayout? ?: return@run
            missingId = R.id.emptyText
            val emptyText = ViewUtils.findChildViewById(R.id.emptyText, view) as TextView? ?: return@run
            missingId = R.id.progressIndicator
            val progressIndicator = ViewUtils.findChildViewById(R.id.progressIndicator, view) as CircularProgressIndicator? ?: return@run
            missingId = R.id.recyclerView
            val recyclerView = ViewUtils.findChildViewById(R.id.recyclerView, view) as InsetsRecyclerView? ?: return@run
            missingId = R.id.swipeRefresh
            val swipeRefresh = ViewUtils.findChildViewById(R.id.swipeRefresh, view) as SwipeRefreshLayout? ?: return@run
            return ListScreenBinding(root, empty, emptyText, progressIndicator, recyclerView, swipeRefresh, 0)
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
    }

    override fun reload() {
        viewModel.run {
            // Order matters: clearing the data and resetting nextPage makes loading restart from
            // the first page, and clearing loadError drops the old error before the new request.
            clear()
            nextPage = null
            loadError.value = null
            loadData()
        }
    }

    override fun onDataUpdate(data: DataEvent?) {
        if (data != null) {
            // Null events are dropped; the rest are handed to TaskRunnable on the UI thread, since
            // this callback may arrive from another thread.
            requireActivity().runOnUiThread(TaskRunnable(5, this, data))
        }
    }

    override fun updateAudioState(audio: Audio?, isPlaying: Boolean, isPaused: Boolean) {
        // Before onViewCreated creates the adapter, state updates are ignored.
        adapter?.updatePlayingAudio(audio, isPlaying)
    }

    override fun onError(throwable: Throwable) {}

    override fun onEmpty() {}

    override fun onModelSelected(model: AbsModel?) {
    }

    override fun onRadioSelected(radio: AudioRadio?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, the manager would keep calling a fragment whose views are gone.
        PlayerStateManager.getInstance().listeners.remove(this)
        // Cleared so the destroyed view hierarchy is not held; the observers stop with
        // viewLifecycleOwner, so their binding!! is not reached after this.
        binding = null
    }

    override fun onQueryChanged(query: String?) {}

    override fun showAudioDialog(audio: Audio?) {
        // Hosted in childFragmentManager, so the dialog is tied to this fragment's lifecycle.
        AudioDialogs.create(audio, this).show(childFragmentManager, "AudioDialogFragment")
    }

    override fun showRestrictedDialog() {
        DialogExtensions.materialDialog(this).run {
            setIcon(R.drawable.ic_info_outline)
            setTitle(R.string.dialog_audio_restricted_title)
            setMessage(R.string.dialog_audio_restricted)
            setPositiveButton(android.R.string.ok, null)
            show()
        }
    }
}
