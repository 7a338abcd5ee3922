/*
 * Holds an AppDataStorage and builds a new AppDataOldHelperImpl from that storage's context each
 * time it is invoked.
 */
package com.telbefen.appplayer.db.impl

import com.telbefen.appplayer.db.AppDataOldHelperImpl

private class AppDataStorageOldCacheListHelper(val storage: AppDataStorage) : () -> AppDataOldHelperImpl {
    override fun invoke(): AppDataOldHelperImpl =
            AppDataOldHelperImpl(storage.context)
}
