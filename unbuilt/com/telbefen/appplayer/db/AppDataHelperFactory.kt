/*
 * Builds an AppDataHelperImpl from App.context, and throws if that context is null.
 */
package com.telbefen.appplayer.db

import com.telbefen.appplayer.App

private object AppDataHelperFactory : () -> AppDataHelperImpl {
    override fun invoke(): AppDataHelperImpl =
            AppDataHelperImpl(App.context!!)
}
