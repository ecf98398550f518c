/*
 * Builds a text-change callback bound to one SettingsManager that stores typed text as the proxy
 * host.
 */
package compose.views.settings.components

import com.jetbrains.toolbox.SettingsManager
import kotlinx.coroutines.flow.update

internal val ProxyHostChangeHandler: (SettingsManager) -> (String) -> Unit
    get() = { settingsManager ->
        { host ->
            settingsManager.settings.update {
                // Copying both levels changes only proxy.host. Update may rerun this lambda if the
                // flow changes at the same time, so it must stay free of side effects.
                it.copy(
                    proxy = it.proxy.copy(
                        host = host
                    )
                )
            }
        }
    }
