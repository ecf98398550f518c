package compose.views.tools.installed.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalOsIntegration
import com.jetbrains.toolbox.demo.LocalSettingsManager
import compose.components.form.Field

/** The tool's shell script name, its install location (with a copy button) and the removal of its shell script entry. */
@Composable
fun ConfigurationSection(tool: ApplicationManagerModelLocalEntryModel) {
    val i18n = LocalI18n.current
    val applicationManager = LocalApplicationManager.current
    val osIntegration = LocalOsIntegration.current
    val settings = LocalSettingsManager.current.settings.collectAsState()
    val shellScriptEnabled = tool.settingsModel.shellScripts != null

    // the content classes are called directly: their composable invoke has no bridge for a call through the function type
    Field(Modifier.testTag("shell-script-name")) { ShellScriptNameContent(shellScriptEnabled, tool, i18n, settings, applicationManager)(this) }
    Field(
        label = { InstallLocationLabel(i18n)() },
        input = { InstallLocationCopyButton(tool, i18n)() }
    )
    if (shellScriptEnabled) {
        Field(Modifier.testTag("remove-shell-script")) { RemoveShellScriptLink(i18n, osIntegration, tool)(this) }
    }
}
