/*
 * Calls d_2.a on the given config, passing AboveSystemBarsWithPaddingTypeConfig and fixed
 * arguments.
 */
package com.telbefen.appplayer.extensions

import gf.d_2

private object AboveSystemBarsWithPaddingInsetsConfig : (d_2) -> Unit {
    override fun invoke(config: d_2) {
        d_2.a(config, false, AboveSystemBarsWithPaddingTypeConfig, 253)
    }
}
