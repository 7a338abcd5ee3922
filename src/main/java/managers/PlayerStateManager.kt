package managers

import java.util.concurrent.CopyOnWriteArrayList
import listeners.AudioStateListener

/** Holds the listeners that the player and the downloads tell about changes. */
class PlayerStateManager private constructor() {
    /**
     * Copy-on-write, so listeners may be added or removed while others are being notified.
     */
    val listeners = CopyOnWriteArrayList<AudioStateListener>()

    companion object {
        private val instance = PlayerStateManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
