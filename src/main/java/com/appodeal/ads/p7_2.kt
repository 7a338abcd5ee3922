package com.appodeal.ads

import com.telbefen.appplayer.service.MusicService

/** Merged small function objects. 22: the player's audio session. */
class p7_2(private val code: Int) : () -> Int {
    override fun invoke(): Int = when (code) {
        22 -> MusicService.audioSessionId
        else -> error("p7_2: no code $code")
    }
}
