/*
 * Calls audio.get through the API client and maps each object in the response's items array to an
 * Audio, taking thumbnails from album.thumb.
 */
package repository

import com.google.gson.JsonObject
import com.telbefen.appplayer.api.ApiService
import com.telbefen.appplayer.model.Audio
import io.reactivex.rxjava3.core.Observable

/** Audios of an owner or of a playlist (`audio.get`); the account is the one whose token the client holds. */
class AudioRepository(private val api: ApiService) {

    /**
     * Paging comes from offset and count: for example, offset 50 with count 50 asks for items 51
     * to 100. albumId and accessKey go into the map even when null.
     */
    fun getUserAudios(accountId: Long, albumId: Long?, ownerId: Long, offset: Int, count: Int, accessKey: String?): Observable<List<Audio>> =
        api.call(
            "audio.get",
            mapOf("owner_id" to ownerId, "album_id" to albumId, "access_key" to accessKey, "offset" to offset, "count" to count)
        ).map { response -> response.asJsonObject.getAsJsonArray("items").map { it.asJsonObject.toAudio() } }.toObservable()

    /**
     * Sends the same request with the playlist id as album_id. Its offset and count come last, in
     * a different order from getUserAudios.
     */
    fun getPlaylistAudios(accountId: Long, playlistId: Long, ownerId: Long, accessKey: String?, offset: Int, count: Int) =
        getUserAudios(accountId, playlistId, ownerId, offset, count, accessKey)

    private fun JsonObject.toAudio(): Audio {
        val thumb = getAsJsonObject("album")?.getAsJsonObject("thumb")
        return Audio(
            get("id").asLong, get("owner_id").asLong, string("artist"), string("title"), string("url"),
            thumb?.string("photo_300"), thumb?.string("photo_68")
        )
    }

    /**
     * A missing field and a JSON null both give null instead of throwing.
     */
    private fun JsonObject.string(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString
}
