package task

/** The download of one audio; tasks with the same url are equal. [state]: -1 waiting, then DONE or FAILED of the manager. */
class CacheDownloadAudioInfo(val url: String, val coverUrl: String?, val id: Long, val ownerId: Long, val title: String) {
    @Volatile var paused = false
    @Volatile var state = -1

    /**
     * Only the url counts, so a second task for the same url is a duplicate in sets and maps.
     */
    override fun equals(other: Any?) = other is CacheDownloadAudioInfo && other.url == url

    override fun hashCode() = url.hashCode()
}
