/*
 * Builds an AppDataOldHelperImpl from App.context, and throws if that context is null.
 */
package com.telbefen.appplayer.db

import com.telbefen.appplayer.App

private object AppDataOldHelperFactory : () -> AppDataOldHelperImpl {
    override fun invoke(): AppDataOldHelperImpl =
            AppDataOldHelperImpl(App.context!!)
}
