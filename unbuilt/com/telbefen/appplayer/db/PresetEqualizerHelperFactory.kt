/*
 * Builds a PresetEqualizerHelperImpl from App.context, and throws if that context is null.
 */
package com.telbefen.appplayer.db

import com.telbefen.appplayer.App

private object PresetEqualizerHelperFactory : () -> PresetEqualizerHelperImpl {
    override fun invoke(): PresetEqualizerHelperImpl =
            PresetEqualizerHelperImpl(App.context!!)
}
