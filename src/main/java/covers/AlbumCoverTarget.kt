/*
 * Receives Picasso's load callbacks for an album cover fragment. The placeholder and the loaded
 * bitmap go into the fragment's player_image view while it has a view. Both success and failure
 * report a CoverData tagged with the fragment's coverId.
 */
package covers

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.telbefen.appplayer.R
import com.telbefen.appplayer.adapter.album.AlbumCoverFragment
import coverdata.CoverData
import fragments.FragmentUtils

/** Picasso target of an [AlbumCoverFragment]: shows the loaded cover in its image and reports it to the fragment. */
class AlbumCoverTarget(private val fragment: AlbumCoverFragment) : Target {

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        fragment.view?.findViewById<ImageView>(R.id.player_image)?.setImageDrawable(placeHolderDrawable)
    }

    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        fragment.view?.findViewById<ImageView>(R.id.player_image)?.setImageBitmap(bitmap)
        report(bitmap)
    }

    /**
     * A failed load reports a null bitmap, so the fragment still learns that there is no image.
     */
    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) = report(null)

    private fun report(bitmap: Bitmap?) {
        val cover = CoverData()
        cover.coverId = FragmentUtils.coverId(fragment)
        cover.bitmap = bitmap
        fragment.setCoverData(cover)
    }
}
