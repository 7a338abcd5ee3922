/*
 * Calls d_2.a on the given config, passing AboveSystemBarsTypeConfig and fixed arguments.
 */
package com.telbefen.appplayer.extensions

import gf.d_2

private object AboveSystemBarsInsetsConfig : (d_2) -> Unit {
    override fun invoke(config: d_2) {
        d_2.a(config, false, AboveSystemBarsTypeConfig, 253)
    }
}
