package env

import android.content.Context
import videocache.VideoCacheConfig

/** The context and cache settings the downloads run with. */
object CacheEnvironment {
    /**
     * Both stay null until set, so readers must handle null.
     */
    var context: Context? = null
    var config: VideoCacheConfig? = null
}
