/*
 * Shows a scrollable list of pages with a search mode that swaps the toolbar for a search field.
 * onViewCreated binds the view, builds a PagesAdapter for the session's user id, and wires up a
 * scroll listener, a back callback, a text watcher and an observer of viewModel.loadAction. Loaded
 * parts reach the adapter through submitList, while search and back reach it through replaceData.
 * The searchViewShown flag is shared by the menu handler, the back callback and the saved state,
 * so search mode survives recreation.
 */
package com.telbefen.appplayer.fragments.vk

import accounts.AccountHolder

import adapters.OnLoadMoreListener
import adapters.PagesAdapter

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import callbacks.ErrorListener

import com.telbefen.appplayer.R
import com.telbefen.appplayer.fragments.base.AbsMainActivityFragment

import databinding.FragmentFriendsPagesBinding

import com.google.android.material.transition.MaterialFadeThrough

import listeners.PagesScrollListener

import com.google.android.material.shape.MaterialShapeDrawable

class FriendsPagesFragment :
    AbsMainActivityFragment(R.layout.fragment_friends_pages),
    ErrorListener,
    OnLoadMoreListener {

    /**
     * Created lazily on first access; the factory wraps the model returned by createPagesModel().
     */
    private val viewModel: FriendsPagesViewModel by viewModels {
        VmFactory(createPagesModel())
    }
    /**
     * Starts disabled so back presses fall through until search opens. When it runs, it clears the
     * view model's search, reloads the full list and disables itself, so the next back press is
     * handled normally.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            viewModel.invalidateSearchList()
            adapter!!.replaceData(viewModel.data.toMutableList())
            isEnabled = false
            searchViewShown = false
            // The guard matters because toolbar and searchView read binding, which throws when
            // _binding is null.
            if (_binding != null) {
                toolbar.setVisibility(View.VISIBLE)
                searchView.setVisibility(View.GONE)
                searchView.clearText()
            }
        }
    }
    private var _binding: FragmentFriendsPagesBinding? = null
    private val binding get() = _binding!!
    private var adapter: PagesAdapter? = null
    /**
     * True while search mode is on; saved in onSaveInstanceState and read back in onCreate, before
     * onViewCreated uses it.
     */
    private var searchViewShown = false

    val toolbar get() = binding.toolbar

    val searchView get() = binding.searchView

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("searchViewShow", searchViewShown)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            searchViewShown = it.getBoolean("searchViewShow")
        }
    }

    /**
     * Opening search enables the back callback, so back leaves search instead of the screen. Every
     * item is reported as consumed.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                backPressedCallback.isEnabled = true
                searchViewShown = true
                toolbar.setVisibility(View.GONE)
                searchView.setVisibility(View.VISIBLE)
                searchView.show()
            }

        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentFriendsPagesBinding.bind(view)

        mainActivity.setSupportActionBar(toolbar)
        mainActivity.supportActionBar?.title = null
        toolbar.setTitle(R.string.pages)

        enterTransition = MaterialFadeThrough()
        reenterTransition = MaterialFadeThrough()

        binding.appBarLayout.setStatusBarForeground(
            MaterialShapeDrawable.createWithElevationOverlay(requireContext()),
        )


        // Starts empty and is filled only by the load observer, the search watcher and the back
        // callback. Its load-more listener is this fragment, whose onLoadMore does nothing.
        adapter = PagesAdapter(
            AccountHolder.manager.value.session.getUserId(),
            requireActivity(),
            ArrayList()
        ).also {
            it.listener = this@FriendsPagesFragment
        }
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(mainActivity)
            adapter = this@FriendsPagesFragment.adapter
            setHasFixedSize(true)
        }


        // Restores search mode after recreation; unlike the menu handler, it does not call show().
        if (searchViewShown) {
            backPressedCallback.isEnabled = true
            toolbar.setVisibility(View.GONE)
            searchView.setVisibility(View.VISIBLE)
        }


        binding.recyclerView.addOnScrollListener(
            PagesScrollListener(this, 8),
        )

        // Tied to viewLifecycleOwner, so the callback is removed with the view and added again on
        // each onViewCreated.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback,
        )
        // Each edit searches the whole current text and replaces the adapter contents with a new
        // mutable copy of viewModel.data.
        searchView.editText.doAfterTextChanged {
            viewModel.search(it.toString())
            adapter!!.replaceData(viewModel.data.toMutableList())
        }
        // pageLoader gets 32 and calls back with each part, which is stored with setPagesId before
        // data.copy() is handed to submitList.
        observe(viewModel.loadAction) { loadAction ->
            pageLoader(32, loadAction) { part ->
                viewModel.setPagesId(part)
                adapter!!.submitList(viewModel.data.copy())
            }
        }
    }

    override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search, menu)
    }

    override fun onError(e: Throwable) {}
    override fun onLoadMore() {
    }

}
