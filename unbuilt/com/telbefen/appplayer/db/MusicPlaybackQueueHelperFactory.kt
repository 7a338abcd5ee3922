/*
 * Builds a MusicPlaybackQueueHelperImpl from App.context, and throws if that context is null.
 */
package com.telbefen.appplayer.db

import com.telbefen.appplayer.App

private object MusicPlaybackQueueHelperFactory : () -> MusicPlaybackQueueHelperImpl {
    override fun invoke(): MusicPlaybackQueueHelperImpl =
            MusicPlaybackQueueHelperImpl(App.context!!)
}
