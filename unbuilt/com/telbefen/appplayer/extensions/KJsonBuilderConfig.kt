/*
 * Sets both the c and d fields of the given f_2 config to true.
 */
package com.telbefen.appplayer.extensions

import ed.f_2

internal object KJsonBuilderConfig : (f_2) -> Unit {
    override fun invoke(config: f_2) {
        config.c = true
        config.d = true
    }
}
