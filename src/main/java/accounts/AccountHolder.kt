package accounts

import di.Injector
import settings.Settings

object AccountHolder {
    /** The signed-in session is the stored account settings. */
    object Manager {
        /**
         * Read anew on each access, so it follows the current settings.
         */
        val session: Settings.Account
            get() = Injector.settings.value.account
    }

    val manager: Lazy<Manager> = lazyOf(Manager)
}
