/*
 * Creates a Stores instance for the application object each time it is invoked.
 */
package com.telbefen.appplayer

import stores.Stores

internal object StoresInitializer : () -> Stores {
    override fun invoke() = Stores(AppLazyHolder.app)
}
