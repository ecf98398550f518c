/*
 * Each read of this getter builds a curried handler. Given a SettingsManager, the returned
 * callback atomically stores a settings copy whose proxy holds the new configuration URL.
 */
package compose.views.settings.components

import com.jetbrains.toolbox.SettingsManager
import kotlinx.coroutines.flow.update

internal val ProxyUrlChangeHandler: (SettingsManager) -> (String) -> Unit
    get() = { settingsManager ->
        { url ->
            settingsManager.settings.update {
                it.copy(
                    proxy = it.proxy.copy(
                        configurationUrl = url
                    )
                )
            }
        }
    }
