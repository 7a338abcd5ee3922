/*
 * Holds the cache root path; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package videocache

class VideoCacheConfig {
    lateinit var cacheRootPath: String
}
