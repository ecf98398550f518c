package com.jetbrains.toolbox

/**
 * Loads images and other resources of release notes over HTTP (or from files). While at least one session is
 * open, each url is read once; the cache is dropped when the last session ends.
 */
class ExternalResourceLoader {
    private val cache = HashMap<String, ByteArray>()
    private var sessions = 0

    @Synchronized
    fun startSession() {
        sessions++
    }

    @Synchronized
    fun endSession() {
        if (sessions > 0) sessions--
        if (sessions == 0) cache.clear()
    }

    suspend fun load(url: String): ByteArray {
        synchronized(this) { cache[url] }?.let { return it }
        val bytes = download(url)
        synchronized(this) { if (sessions > 0) cache[url] = bytes }
        return bytes
    }
}
