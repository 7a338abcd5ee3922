/*
 * Returns the result of i_2.b applied to KJsonBuilderConfig, typed only as Any.
 */
package com.telbefen.appplayer.extensions

import ub.i_2

private object KJsonFactory : () -> Any {
    override fun invoke(): Any = i_2.b(KJsonBuilderConfig)
}
