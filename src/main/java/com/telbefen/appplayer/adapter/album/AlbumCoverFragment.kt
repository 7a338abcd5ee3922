/*
 * Shows one song's cover in an album carousel page and hands the loaded cover to a CoverCallback.
 * onCreate reads the song from the "song" argument. onViewCreated then picks a remote thumbnail or
 * a local album-art URI and loads it into an AlbumCoverTarget, or shows a placeholder and
 * publishes an empty CoverData at once. setCoverData and receiveCover meet in the middle:
 * whichever runs second delivers the cover, and pendingCallback holds a caller that asked before
 * the cover was ready.
 */
package com.telbefen.appplayer.adapter.album

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.LayoutRes
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment

import callbacks.CoverCallback

import com.telbefen.appplayer.AppLazyHolder
import com.telbefen.appplayer.R
import com.telbefen.appplayer.model.Audio

import coverdata.CoverData

import covers.AlbumCoverTarget

import fragments.FragmentUtils

import imaging.ImageHelper

import preferences.getStringOrDefault

class AlbumCoverFragment : Fragment() {

    /**
     * Position last passed to receiveCover, handed back to the callback when the cover arrives
     * later.
     */
    private var position: Int = 0
    private var hasCover = false

    /**
     * Picks one of four layouts. Transform "0" with round on (the default) gives the round
     * carousel cover, and "0" with round off gives the flat carousel cover. Any other number gives
     * the round or flat plain cover. A value that is not an integer makes parseInt throw.
     */
    @get:LayoutRes
    private val layout: Int
        get() {
            var result = R.layout.fragment_album_carousel_cover_round
            val value = AppLazyHolder.settings.appearance.prefs.getStringOrDefault("album_cover_transform", "0")
            when (Integer.parseInt(value)) {
                0 -> if (AppLazyHolder.settings.appearance.prefs.getBoolean("album_cover_round", true))
                    result = R.layout.fragment_album_carousel_cover_round // 0 and round
                else
                    result = R.layout.fragment_album_carousel_cover // 0 and flat

                else -> result = if (AppLazyHolder.settings.appearance.prefs.getBoolean("album_cover_round", true)) R.layout.fragment_album_cover // other and round
                else R.layout.fragment_album_flat_cover // other and flat
            }
            return result
        }

    private var pendingCallback: CoverCallback? = null
    private var coverData: CoverData? = null
    private var playerImage: ImageView? = null
    lateinit var audio: Audio
    private var coverId: Int? = null
    private val target = AlbumCoverTarget(this)

    fun setCoverData(data: CoverData) {
        coverData = data
        hasCover = true
        if (pendingCallback != null) {
            pendingCallback!!.onCoverReady(data, position)
            pendingCallback = null
        }
    }

    /** Gives the cover to [callback] now if it is loaded, else once it is. */
    fun receiveCover(callback: CoverCallback, position: Int) {
        this.position = position
        // hasCover is set only together with coverData in setCoverData, so the !! never meets null
        // here.
        if (hasCover) callback.onCoverReady(coverData!!, position) else pendingCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(layout, container, false)
        playerImage = rootView.findViewById(R.id.player_image)

        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The "song" argument must be present, because onViewCreated reads audio without
            // checking it.
            audio = BundleCompat.getParcelable(requireArguments(), "song", Audio::class.java)!!
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a waiting callback, so a cover that arrives after the view is gone is not
        // delivered to it.
        pendingCallback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        coverId = FragmentUtils.coverId(this)

        var url: String? = null
        // A nonzero ownerId means a remote track, which prefers the big thumbnail over the little
        // one. Otherwise the art comes from the id, and none is looked up when the id is -1.
        if (audio.ownerId != 0L) {
            for (item in arrayOf(audio.thumbImageBig, audio.thumbImageLittle)) {
                if (!item.isNullOrEmpty()) {
                    url = item
                    break
                }
            }
        } else {

            if (audio.id != -1L)
                url = ImageHelper.albumArtUri(audio.id).toString()
        }
        if (!url.isNullOrEmpty()) {
            ImageHelper.loader()
                    .load(url)
                    .placeholder(R.drawable.ic_thumb_audio)
                    .into(target)
        } else {
            // With no URL, any load still bound to target is cancelled. An empty CoverData is then
            // marked ready, so a waiting callback still fires.
            ImageHelper.loader().cancelRequest(target)
            playerImage?.setImageResource(R.drawable.ic_thumb_audio)
            val cover = CoverData()
            cover.coverId = FragmentUtils.coverId(this)
            setCoverData(cover)
        }
    }

    companion object {

        const val DEFAULT_POSITION = 0
    }
}
