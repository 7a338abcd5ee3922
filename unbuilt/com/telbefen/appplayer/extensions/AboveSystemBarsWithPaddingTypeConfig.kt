/*
 * Calls c_2.b on the given config with fixed arguments, and AboveSystemBarsWithPaddingInsetsConfig
 * passes it along.
 */
package com.telbefen.appplayer.extensions

import gf.c_2

internal object AboveSystemBarsWithPaddingTypeConfig : (c_2) -> Unit {
    override fun invoke(config: c_2) {
        c_2.b(config, true, true, false, 15)
    }
}
