package com.appodeal.ads

/** Merged small function objects. 22: the player's audio session (0, the global output mix, until the player exists). */
class p7_2(private val code: Int) : () -> Int {
    override fun invoke(): Int = when (code) {
        22 -> 0
        else -> error("p7_2: no code $code")
    }
}
