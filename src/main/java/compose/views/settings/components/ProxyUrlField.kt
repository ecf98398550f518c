/*
 * Wraps the proxy configuration URL input in a form Field, passing the row scope, i18n, settings
 * state and SettingsManager to ProxyUrlFieldContent.
 */
package compose.views.settings.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.datamodel.SelfSettings
import compose.components.form.Field
import org.xnap.commons.i18n.I18n

internal val ProxyUrlField: @Composable AnimatedVisibilityScope.(
    SettingsManager,
    State<SelfSettings>,
    I18n
) -> Unit
    get() = { settingsManager, settings, i18n ->
        Field(
            content = { ProxyUrlFieldContent(this, i18n, settings, settingsManager) }
        )
    }
