/*
 * Adds AlbumCoverFragment to a started MainActivity and checks which layout the appearance
 * settings pick, which image url goes to Picasso, and the placeholder and cover callback for an
 * audio without an image. Picasso requests are recorded by putting a singleton with a recording
 * transformer in place before each test.
 */
package com.telbefen.appplayer.adapter.album

import android.os.Looper
import android.widget.ImageView
import androidx.core.os.bundleOf
import callbacks.CoverCallback
import com.squareup.picasso.Picasso
import com.telbefen.appplayer.AppLazyHolder
import com.telbefen.appplayer.R
import com.telbefen.appplayer.activities.MainActivity
import com.telbefen.appplayer.model.Audio
import coverdata.CoverData
import di.Injector
import fragments.FragmentUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlbumCoverFragmentTest {

    /**
     * Filled by the transformer in the order requests are made; empty means no image was requested
     * from Picasso.
     */
    private val urls = ArrayList<String>()

    @Before
    fun recordPicassoRequests() {
        Injector.settings.value.setApiAddress("http://127.0.0.1:9/")
        val picasso = Picasso.Builder(RuntimeEnvironment.getApplication())
            .requestTransformer { urls.add(it.uri.toString()); it }.build()
        // Picasso.get() returns this static field once it is set, so writing it by reflection
        // makes the app use the recording instance.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, picasso)
    }

    /**
     * Each call starts a new MainActivity and commits the fragment with commitNow, so its view
     * exists on return.
     */
    private fun show(audio: Audio, fragment: AlbumCoverFragment = AlbumCoverFragment()): AlbumCoverFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fragment.arguments = bundleOf("song" to audio)
        activity.supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commitNow()
        return fragment
    }

    @Test
    fun settingsPickTheLayout() {
        val prefs = AppLazyHolder.settings.appearance.prefs
        // The four pairs cover transform 0 and 1, each with round on and off; every pass builds a
        // new fragment, so the layout is chosen again.
        for ((transform, round, layout) in listOf(
            Triple("0", true, R.layout.fragment_album_carousel_cover_round),
            Triple("0", false, R.layout.fragment_album_carousel_cover),
            Triple("1", true, R.layout.fragment_album_cover),
            Triple("1", false, R.layout.fragment_album_flat_cover)
        )) {
            prefs.edit().putString("album_cover_transform", transform).putBoolean("album_cover_round", round).commit()
            assertEquals(layout, show(Audio(id = 3)).requireView().sourceLayoutResId)
        }
    }

    @Test
    fun remoteAudioLoadsItsLittleThumbnailWhenBigIsMissing() {
        // An empty thumbImageBig counts as missing, so the little thumbnail must be the only url
        // requested.
        show(Audio(id = 5, ownerId = 7, thumbImageBig = "", thumbImageLittle = "http://127.0.0.1:9/little.jpg"))
        assertEquals(listOf("http://127.0.0.1:9/little.jpg"), urls)
    }

    @Test
    fun audioWithoutImageShowsPlaceholderAndReportsCoverOnce() {
        val covers = ArrayList<Pair<CoverData, Int>>()
        // The callback and position 4 are given before the fragment is added, so they are in place
        // when its view is created.
        val fragment = AlbumCoverFragment()
        fragment.receiveCover(object : CoverCallback {
            override fun onCoverReady(data: CoverData, position: Int) { covers.add(data to position) }
        }, 4)
        show(Audio(id = -1), fragment)
        // Idling lets posted work run, so a second report would show in the count.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, covers.size)
        assertEquals(FragmentUtils.coverId(fragment), covers[0].first.coverId)
        assertEquals(4, covers[0].second)
        val image = fragment.requireView().findViewById<ImageView>(R.id.player_image)
        assertEquals(R.drawable.ic_thumb_audio, shadowOf(image.drawable).createdFromResId)
        assertEquals(emptyList<String>(), urls)
    }
}
