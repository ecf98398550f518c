/*
 * Builds a text-change callback bound to one SettingsManager that stores typed text as the proxy
 * port.
 */
package compose.views.settings.components

import com.jetbrains.toolbox.SettingsManager
import kotlinx.coroutines.flow.update

internal val ProxyPortChangeHandler: (SettingsManager) -> (String) -> Unit
    get() = { settingsManager ->
        { port ->
            settingsManager.settings.update {
                // Empty or non-numeric input is stored as 0, which the port field then shows as
                // empty.
                it.copy(
                    proxy = it.proxy.copy(
                        port = port.toIntOrNull() ?: 0
                    )
                )
            }
        }
    }
