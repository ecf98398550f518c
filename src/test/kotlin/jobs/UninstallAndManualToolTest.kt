/*
 * Drives the tool menu of the main window in compose UI tests and checks the results on disk, in
 * the tool list and in the recorded statistics events. One test installs a tool, cancels and then
 * confirms the uninstall dialog, and expects the folder and list entry to survive the cancel and
 * vanish after the confirm. The other creates a tool folder by hand with a product-info.properties
 * file and refreshes so the app detects it. It then shows, updates and uninstalls that tool
 * through its menu. The expected event lists follow the clicks in order, so reordering menu
 * actions changes what must be asserted.
 */
package jobs

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.runComposeUiTest
import compose.components.DIALOG_PRIMARY_TAG
import compose.components.DIALOG_SECONDARY_TAG
import kotlinx.coroutines.runBlocking
import testsupport.newToolbox
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class UninstallAndManualToolTest {
    @Test
    fun uninstallDialogConfirmsOrCancels() = runComposeUiTest {
        val toolbox = newToolbox()
        toolbox.install("data-studio", "241.30")
        // The tool's folder is the parent of its fullPath, taken before any uninstall so it can be
        // checked after both the cancel and the confirm.
        val folder = File(toolbox.tools.single().fullPath).parentFile
        setContent { toolbox.Content() }
        toolMenu("Uninstall")
        // A substring match that also rejects the exact text hits the dialog sentence that embeds
        // the name, not a row label that shows the name alone.
        waitForNode(hasText("Data Studio", substring = true) and hasText("Data Studio").not())   // the dialog names the tool
        click(hasTestTag(DIALOG_SECONDARY_TAG))
        // Waiting for the secondary button to disappear means the dialog has closed and the cancel
        // was handled before the folder is checked.
        waitFor { onAllNodes(hasTestTag(DIALOG_SECONDARY_TAG)).fetchSemanticsNodes().isEmpty() }
        assertTrue(folder.isDirectory)
        assertEquals(1, toolbox.tools.size)
        toolMenu("Uninstall")
        click(hasTestTag(DIALOG_PRIMARY_TAG))
        waitFor { toolbox.tools.isEmpty() }
        assertFalse(folder.exists())
        waitForNode(hasText("No tools installed yet."))
        // Only notification events about the uninstall confirmation are kept, and each is cut to
        // its value: "... value=CANCEL x=y" gives "CANCEL". The cancel came first, then the
        // confirm.
        assertEquals(
            listOf("CANCEL", "OK"),
            toolbox.statisticsManager.events.filter { it.startsWith("notifications") && "UNINSTALL_CONFIRMATION" in it }
                .map { it.substringAfter("value=").substringBefore(' ') },
        )
    }

    @Test
    fun manuallyInstalledToolMenu() = runComposeUiTest {
        val toolbox = newToolbox()
        val folder = File(toolbox.applicationManager.toolsFolder, "my-editor").apply { mkdirs() }
        // The folder carries a type, a name, a build and a version, so the refresh lists it as a
        // detected tool rather than one the app installed.
        File(folder, "product-info.properties").writeText("type=code-editor\nname=Code Editor\nbuild=233.50\nversion=2023.3\n")
        runBlocking { toolbox.applicationManager.refresh() }
        assertTrue(toolbox.tools.single().isDetected)
        setContent { toolbox.Content() }
        // Each opening of the menu should log this event once, and the three menu actions below
        // must give exactly three of them.
        val popup = "installedToolsPopup action=OPEN generator=MOUSE manuallyInstalled=true"

        toolMenu("Show in Files")
        waitFor { toolbox.osIntegration.opened == listOf(folder.path) }
        toolMenu("Update")
        waitFor { toolbox.tools.single().buildOnDisk() == "241.200" }    // the newest stable build, in its own folder
        // After the update the tool keeps the hand-made folder's name as its channel id.
        assertEquals("my-editor", toolbox.tools.single().channelId)
        toolMenu("Uninstall")
        click(hasTestTag(DIALOG_PRIMARY_TAG))
        waitFor { toolbox.tools.isEmpty() && !folder.exists() }
        val events = toolbox.statisticsManager.events.filter { it.startsWith("installedToolsPopup") }
        // The ACTION events keep what follows "selectedItem=", and their order must match the
        // three menu clicks.
        assertEquals(listOf("SHOW", "UPDATE", "UNINSTALL"), events.filter { "ACTION" in it }.map { it.substringAfter("selectedItem=") })
        assertEquals(3, events.count { it == popup })
    }
}
