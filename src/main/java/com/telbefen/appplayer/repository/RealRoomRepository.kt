/*
 * Declares a class with one suspending method that takes a playlist name.
 */
package com.telbefen.appplayer.repository

class RealRoomRepository {

    suspend fun favoritePlaylist(playlistName: String) {
    }

}
