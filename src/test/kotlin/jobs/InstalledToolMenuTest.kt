/*
 * UI tests of the installed tool's menu. Each entry is picked through toolMenu, and the test waits
 * for its effect on the installed build, on the files or on the current screen before it picks the
 * next entry. The order matters, since each step starts from the state the previous step left.
 * Both tests end by checking the statistics events that the picks recorded.
 */
package jobs

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.runComposeUiTest
import compose.components.DIALOG_SECONDARY_TAG
import navigation.Screen
import testsupport.newToolbox
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class InstalledToolMenuTest {
    @Test
    fun menuChangesTheInstalledBuild() = runComposeUiTest {
        val toolbox = newToolbox()
        toolbox.install("code-editor", "241.100")
        setContent { toolbox.Content() }
        // Returns the build on disk, the build offered as an update and the build kept for rolling
        // back.
        fun state() = toolbox.tools.single().let { Triple(it.buildOnDisk(), it.updateAvailable?.build, it.previousBuild) }

        toolMenu("Skip this update")
        // Skipping hides the pending update without changing the build.
        waitFor { state() == Triple("241.100", null, null) }
        toolMenu("Downgrade")
        // After the downgrade to 233.50, 241.200 is offered again and 241.100 is kept as the
        // previous build.
        waitFor { state() == Triple("233.50", "241.200", "241.100") }
        toolMenu("Update")
        waitFor { state() == Triple("241.200", null, "233.50") }
        toolMenu("Roll back")
        // Rolling back returns to 233.50 and clears both the offered update and the previous
        // build.
        waitFor { state() == Triple("233.50", null, null) }
        // The launcher is deleted first, so its return proves that the reinstall wrote the files
        // again.
        val launcher = File(toolbox.tools.single().fullPath, "bin/code-editor.sh").apply { delete() }
        toolMenu("Reinstall")
        waitFor { launcher.isFile }
        toolMenu("Configure ReSharper")
        waitFor { File(toolbox.tools.single().fullPath, "config/resharper.properties").isFile }
        // Only popup actions for a tool that was not installed manually are kept, reduced to the
        // text after selectedItem=.
        assertEquals(
            listOf("SKIP_UPDATE", "DOWNGRADE", "UPDATE", "ROLLBACK", "REINSTALL", "CONFIGURE_RESHARPER"),
            toolbox.statisticsManager.events.filter { it.startsWith("installedToolsPopup action=ACTION") && "manuallyInstalled=false" in it }
                .map { it.substringAfter("selectedItem=") },
        )
    }

    @Test
    fun menuOpensTheToolsScreensAndTheUninstallDialog() = runComposeUiTest {
        val toolbox = newToolbox()
        toolbox.install("code-editor", "241.100")
        val navigator = toolbox.navigator
        setContent { toolbox.Content() }

        toolMenu("What's new")
        waitFor { (navigator.current.value as? Screen.WhatsNewInInstalledTool)?.toolVersion?.build == "241.100" }
        click(button("Tools"))
        toolMenu("Other versions")
        waitFor { navigator.current.value == Screen.ToolVersions("code-editor", "Code Editor") }
        click(button("Tools"))
        toolMenu("Settings")
        waitFor { (navigator.current.value as? Screen.InstalledToolSettings)?.idAndChannel?.channelId == "code-editor" }
        click(button("Tools"))
        toolMenu("Uninstall")
        // The secondary dialog button cancels the uninstall; the last event checked below records
        // that cancel.
        click(hasTestTag(DIALOG_SECONDARY_TAG))
        waitFor { navigator.current.value == Screen.Main }
        val events = toolbox.statisticsManager.events
        assertTrue("whatsNew action=OPEN generator=MOUSE tool=code-editor build=241.100 version=2024.1" in events)
        assertTrue("whatsNew action=CLOSE generator=MOUSE tool=code-editor build=241.100 version=2024.1" in events)
        assertTrue("toolSettings action=OPEN generator=MOUSE" in events)
        assertEquals(
            listOf("WHATS_NEW", "OTHER_VERSIONS", "SETTINGS", "UNINSTALL"),
            events.filter { it.startsWith("installedToolsPopup") }.map { it.substringAfter("selectedItem=") },
        )
        assertEquals("notifications value=CANCEL generator=MOUSE additionalInfo=UNINSTALL_CONFIRMATION", events.last())
    }
}
