package com.jetbrains.toolbox

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.tinylog.kotlin.Logger

/** Looks up the app's own latest version in the tool feed; [updates] holds it when it is newer than [currentVersion]. */
class UpdateManager(
    private val settingsManager: SettingsManager,
    private val currentVersion: String = Build.version,
    private val feedUrl: () -> String = { Feed.url(settingsManager) },
) {
    private val _updates = MutableStateFlow<UpdateInfo?>(null)
    val updates: StateFlow<UpdateInfo?> = _updates.asStateFlow()

    suspend fun checkForUpdates() {
        try {
            val latest = Feed.read(feedUrl()).self
            _updates.value = latest?.takeIf { compareVersions(it.version, currentVersion) > 0 }
        } catch (e: Exception) {
            Logger.warn(e, "Cannot check for updates")
        }
    }
}
