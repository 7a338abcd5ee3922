/*
 * Calls c_2.a on the given config with fixed arguments, and AboveSystemBarsInsetsConfig passes it
 * along.
 */
package com.telbefen.appplayer.extensions

import gf.c_2

internal object AboveSystemBarsTypeConfig : (c_2) -> Unit {
    override fun invoke(config: c_2) {
        c_2.a(config, true, false, 15)
    }
}
