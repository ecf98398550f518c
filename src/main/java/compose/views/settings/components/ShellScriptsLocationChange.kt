/*
 * Stores a new shell scripts location in the shared settings, keeping every other field as it was.
 */
package compose.views.settings.components

import com.jetbrains.toolbox.SettingsManager

import kotlinx.coroutines.flow.update

/**
 * update applies the copy atomically, retrying if another writer changes the settings first.
 */
internal class ShellScriptsLocationChange(private val settingsManager: SettingsManager) :
    (String) -> Unit by { newPath ->
        settingsManager.settings.update { oldSettings ->
            oldSettings.copy(
                shellScripts = oldSettings.shellScripts.copy(
                    location = newPath
                )
            )
        }
    }
