/*
 * Builds album art content URIs from an id and gives the shared Picasso instance.
 */
package imaging

import android.content.ContentUris
import android.net.Uri
import com.squareup.picasso.Picasso

object ImageHelper {
    fun albumArtUri(id: Long): Uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), id)

    fun loader(): Picasso = Picasso.get()
}
