/*
 * Holds a MusicPlaybackQueueStorage and builds a new MusicPlaybackQueueHelperImpl from that
 * storage's context each time it is invoked.
 */
package com.telbefen.appplayer.db.impl

import com.telbefen.appplayer.db.MusicPlaybackQueueHelperImpl

private class MusicPlaybackQueueStorageHelper(val storage: MusicPlaybackQueueStorage) : () -> MusicPlaybackQueueHelperImpl {
    override fun invoke(): MusicPlaybackQueueHelperImpl =
            MusicPlaybackQueueHelperImpl(storage.context)
}
