/*
 * Holds an AppDataStorage and builds a new AppDataHelperImpl from that storage's context on each
 * call.
 */
package com.telbefen.appplayer.db.impl

import com.telbefen.appplayer.db.AppDataHelperImpl

private class AppDataStorageHelper(val storage: AppDataStorage) : () -> AppDataHelperImpl {
    override fun invoke(): AppDataHelperImpl =
            AppDataHelperImpl(storage.context)
}
