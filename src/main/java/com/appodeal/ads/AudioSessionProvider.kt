package com.appodeal.ads

import com.telbefen.appplayer.service.MusicService

/** Merged small function objects. 22: the player's audio session. */
class AudioSessionProvider(private val code: Int) : () -> Int {
    override fun invoke(): Int = when (code) {
        // Read on each call, so it gives the current session id.
        22 -> MusicService.audioSessionId
        else -> error("AudioSessionProvider: no code $code")
    }
}
