/*
 * UI tests of the installed tool settings screen. The first test changes the update filters,
 * automatic install, the shell script and the path copy. It checks each change against the tool
 * model, the .state.properties file or the scripts folder, and it ends by uninstalling from the
 * screen. The second test shows that a tool installed via link gets no update options.
 */
package jobs

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import com.jetbrains.toolbox.datamodel.ChannelSettings
import compose.components.DIALOG_PRIMARY_TAG
import kotlinx.coroutines.runBlocking
import navigation.Screen
import testsupport.hasRole
import testsupport.newToolbox
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class ToolSettingsTest {
    @Test
    fun toolSettingsAreSavedAndTheToolUninstalled() = runComposeUiTest {
        val toolbox = newToolbox()
        toolbox.install("code-editor", "241.100")
        setContent { toolbox.Content() }
        toolMenu("Settings")
        waitForNode(hasText("Code Editor 2024.1"))    // the screen's title: the tool's name and version
        fun tool() = toolbox.tools.single()
        // Both checkboxes are picked by index below: index 1 is the major version filter and index
        // 0 is automatic install.
        val checkboxes = hasRole(Role.Checkbox)

        onAllNodes(checkboxes)[1].performClick()          // only builds of the tool's major version
        waitFor { tool().settings?.filter?.majorVersion?.name == "2024.1" && tool().filter.majorVersion.selected }
        click(hasRole(Role.RadioButton) and hasText("EAP"))
        waitFor { tool().settings?.filter?.appQuality?.name == "EAP" }
        assertEquals("241.200", tool().updateAvailable?.build)    // not the 2024.2 EAP build
        onAllNodes(checkboxes)[0].performClick()          // update automatically: the update is installed at once
        waitFor { tool().settings?.installAutomatically == true && tool().buildOnDisk() == "241.200" }
        val state = File(toolbox.applicationManager.toolsFolder, ".state.properties").readText()
        // Saved settings are keys prefixed with the channel id, for example
        // code-editor.quality=EAP.
        for (saved in listOf("installAutomatically=true", "quality=EAP", "majorVersion=2024.1")) assertTrue("code-editor.$saved" in state)

        // the shell script's name, the tool's path to copy, the removal of the shell script entry
        val scripts = File(home, "scripts")
        // By default the script is named after the tool type.
        assertTrue(File(scripts, "code-editor").isFile)
        onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("shell-script-name"))).performTextReplacement("ce")
        // Renaming writes the script under the new name and removes the old file.
        waitFor { File(scripts, "ce").isFile && !File(scripts, "code-editor").exists() }
        click(hasClickAction() and hasAnyAncestor(hasTestTag("remove-shell-script")))
        // Removing the entry deletes the script file and clears shellScript in the tool's
        // settings.
        waitFor { !File(scripts, "ce").exists() && tool().settings?.shellScript == null }
        // The tool's path is shown as a button, and clicking it shows the Copied message.
        click(button(tool().fullPath))
        waitForNode(hasText("Copied"))

        onAllNodes(hasRole(Role.Button) and hasClickAction()).onLast().performClick()   // the uninstall link
        // The primary dialog button confirms the uninstall, after which the window returns to
        // Main.
        click(hasTestTag(DIALOG_PRIMARY_TAG))
        waitFor { toolbox.tools.isEmpty() && toolbox.navigator.current.value == Screen.Main }
        assertTrue("toolSettings action=UNINSTALL generator=MOUSE" in toolbox.statisticsManager.events)
    }

    @Test
    fun toolInstalledViaLinkHasNoUpdateSettings() = runComposeUiTest {
        val toolbox = newToolbox()
        toolbox.install("code-editor", "241.100")
        val manager = toolbox.applicationManager
        runBlocking {
            // Sets both flags together; the refresh must leave the build alone even though
            // installAutomatically is true.
            manager.saveChannelSettings("code-editor", "code-editor", ChannelSettings(installAutomatically = true, installedViaLink = true))
            manager.refresh()
        }
        assertEquals("241.100", toolbox.tools.single().buildOnDisk())    // not updated automatically
        setContent { toolbox.Content() }
        toolMenu("Settings")
        waitForNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("shell-script-name")))
        // The shell script field is still shown, but no checkbox or radio button is.
        assertTrue(onAllNodes(hasRole(Role.Checkbox) or hasRole(Role.RadioButton)).fetchSemanticsNodes().isEmpty())
    }
}
