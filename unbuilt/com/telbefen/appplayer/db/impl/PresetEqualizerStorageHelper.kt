/*
 * Holds a PresetEqualizerStorage and builds a new PresetEqualizerHelperImpl from that storage's
 * context each time it is invoked.
 */
package com.telbefen.appplayer.db.impl

import com.telbefen.appplayer.db.PresetEqualizerHelperImpl

private class PresetEqualizerStorageHelper(val storage: PresetEqualizerStorage) : () -> PresetEqualizerHelperImpl {
    override fun invoke(): PresetEqualizerHelperImpl =
            PresetEqualizerHelperImpl(storage.context)
}
