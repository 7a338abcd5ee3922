/*
 * Covers the friends and groups page screens in MainActivity's fragment container against a
 * MockWebServer whose dispatcher answers by request path instead of queue order, so repeated
 * loads, such as those after recreation, receive the same bodies. show() swaps the chosen fragment
 * in and returns the activity controller so tests can recreate the activity. The MainActivity
 * extensions look up the fragment currently in the container on each access, which keeps them
 * valid after recreation or navigation. Tests cover list content, toolbar titles, opening a
 * group's audios, search filtering, state across recreation, back handling and a failed load.
 */
package com.telbefen.appplayer.fragments.vk

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.search.SearchView
import com.squareup.picasso.PicassoProvider
import com.telbefen.appplayer.R
import com.telbefen.appplayer.startAsApi
import com.telbefen.appplayer.waitFor
import com.telbefen.appplayer.activities.MainActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PagesFragmentTest {

    private val server = MockWebServer()
    /**
     * A var so loadErrorLeavesAnEmptyUsableScreen can swap in an error body before the fragment
     * loads; JUnit builds a new instance per test, so the change does not carry over.
     */
    private var friends = """{"response":{"items":[{"id":2,"first_name":"Boris","last_name":"Ivanov"},""" +
        """{"id":3,"first_name":"Vera","last_name":"Orlova"},{"id":4,"first_name":"Borislav","last_name":"Kim"}]}}"""

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            // Paths other than the two page methods receive an empty items list instead of an
            // error status.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(when (request.requestUrl!!.encodedPath) {
                "/method/friends.get" -> friends
                "/method/groups.get" -> """{"response":{"items":[{"id":10,"name":"Jazz Club"}]}}"""
                else -> """{"response":{"items":[]}}"""
            })
        }
        server.startAsApi()
        // Picasso.get() relies on PicassoProvider having been created, so the provider is set up
        // before any screen loads images.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Returns the controller rather than the activity so tests can call recreate() on it.
     */
    private fun show(fragment: Fragment) = Robolectric.buildActivity(MainActivity::class.java).setup().also {
        it.get().supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitNow()
    }

    /**
     * Resolved on each access, so after recreate() or navigation it reads the fragment now shown,
     * not an earlier one.
     */
    private val MainActivity.page get() = supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()
    private val MainActivity.toolbar get() = page.findViewById<MaterialToolbar>(R.id.toolbar)
    private val MainActivity.search get() = page.findViewById<SearchView>(R.id.searchView)
    private val MainActivity.list get() = page.findViewById<RecyclerView>(R.id.recyclerView)
    private val MainActivity.names get() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
    /**
     * Toolbar and search view visibility as a pair: VISIBLE then GONE is browse mode, GONE then
     * VISIBLE is search mode.
     */
    private val MainActivity.bars get() = listOf(toolbar.visibility, search.visibility)

    @Test
    fun friendsScreenListsTheFriendsTheApiReturns() {
        val activity = show(FriendsPagesFragment()).get()
        waitFor { activity.list.childCount == 3 }
        assertEquals(listOf("Boris Ivanov", "Vera Orlova", "Borislav Kim"), activity.names)
        assertEquals("Pages", activity.toolbar.title)
    }

    @Test
    fun groupsScreenListsGroupsAndATapOpensTheirAudios() {
        val activity = show(GroupsPagesFragment()).get()
        waitFor { activity.list.childCount == 1 }
        assertEquals(listOf("Jazz Club"), activity.names)
        assertEquals("Groups", activity.toolbar.title)
        activity.list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val audio = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as MyAudioFragment
        // Group id 10 is expected to reach the audio screen negated, as account_id -10.
        assertEquals(-10L, audio.requireArguments().getLong("account_id"))
    }

    @Test
    fun searchFiltersSurvivesRecreationAndBackRestores() {
        val controller = show(FriendsPagesFragment())
        var activity = controller.get()
        waitFor { activity.list.childCount == 3 }
        // Opens search through the toolbar menu item as a tap on it would.
        activity.toolbar.menu.performIdentifierAction(R.id.action_search, 0)
        // Lowercase bor keeping Boris Ivanov and Borislav Kim while dropping Vera Orlova means the
        // filter is expected to ignore case.
        activity.search.setText("bor")
        waitFor { activity.list.childCount == 2 }
        assertEquals(listOf("Boris Ivanov", "Borislav Kim"), activity.names)
        // Recreation rebuilds activity and fragment; the open search and its filter must come back
        // from saved state, still showing two rows.
        activity = controller.recreate().get()
        waitFor { activity.list.childCount == 2 }
        assertEquals(listOf(View.GONE, View.VISIBLE), activity.bars)
        // The first back closes search and restores all three rows; the second, with search
        // already closed, finishes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { activity.list.childCount == 3 }
        assertEquals(listOf(View.VISIBLE, View.GONE), activity.bars)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun groupsSearchSurvivesRecreationAndBackClosesIt() {
        val controller = show(GroupsPagesFragment())
        var activity = controller.get()
        waitFor { activity.list.childCount == 1 }
        activity.toolbar.menu.performIdentifierAction(R.id.action_search, 0)
        // Recreated with search open but no text typed, so the full one-item list must remain.
        activity = controller.recreate().get()
        waitFor { activity.list.childCount == 1 }
        assertEquals(listOf(View.GONE, View.VISIBLE), activity.bars)
        activity.onBackPressedDispatcher.onBackPressed()
        // Here back only closes search; the activity must not be finishing.
        assertEquals(listOf(View.VISIBLE, View.GONE, false), activity.bars + activity.isFinishing)
    }

    @Test
    fun loadErrorLeavesAnEmptyUsableScreen() {
        friends = """{"error":{"error_code":5,"error_msg":"Denied"}}"""
        val fragment = FriendsPagesFragment()
        val activity = show(fragment).get()
        // ViewModelProvider(fragment) returns the fragment's existing view model, so this polls
        // the screen's own loadAction until it holds a failed result.
        waitFor { ViewModelProvider(fragment)[FriendsPagesViewModel::class.java].loadAction.value?.isFailure == true }
        activity.toolbar.menu.performIdentifierAction(R.id.action_search, 0)
        // After a failed load the list has no rows, yet search still opens.
        assertEquals(listOf(0, View.GONE, View.VISIBLE), listOf(activity.list.childCount) + activity.bars)
    }
}
