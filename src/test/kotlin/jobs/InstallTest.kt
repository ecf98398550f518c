/*
 * UI tests that install tools through the window, then check the files on disk, which instance was
 * launched and the recorded statistics events. Installs start with clicks and finish
 * asynchronously, so each step waits on the tool list or on the build read from
 * product-info.properties before going on. The last test serves the feed from a LocalServer that
 * has no build archives, to drive the missing-feed and failed-download paths.
 */
package jobs

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import kotlinx.coroutines.runBlocking
import navigation.Screen
import testsupport.newToolbox
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class InstallTest {
    @Test
    fun installFromTheListAndAgainAsAnotherInstance() = runComposeUiTest {
        val toolbox = newToolbox()
        setContent { toolbox.Content() }
        // Limits matches to nodes inside the web-studio row, since other rows can show the same
        // button labels.
        val row = hasAnyAncestor(hasTestTag("available-web-studio"))
        click(button("Install") and row)
        waitFor { toolbox.tools.map { it.channelId to it.buildOnDisk() } == listOf("web-studio" to "242.10") }
        click(button("Install again") and row)
        // A second instance of the same tool gets the channel id with a "-2" suffix and the same
        // build.
        waitFor { toolbox.tools.map { it.channelId to it.buildOnDisk() } == listOf("web-studio" to "242.10", "web-studio-2" to "242.10") }
        // The launchers are replaced before opening, so each instance's started file shows whether
        // that instance ran.
        val started = toolbox.tools.map { it.markLauncher() }
        onAllNodes(button("Open"))[1].performClick()
        waitFor { started[1].isFile }
        // Only the second instance ran, and nothing was passed to the OS integration.
        assertTrue(!started[0].exists() && toolbox.osIntegration.opened.isEmpty())
        assertEquals(
            listOf("INSTALL", "INSTALL_ONE_MORE_INSTANCE").map { "installedTools action=$it generator=MOUSE tool=web-studio build=242.10 version=2024.2 EAP" },
            toolbox.statisticsManager.events.filter { it.startsWith("installedTools") },
        )
    }

    @Test
    fun installFromTheToolVersionsScreen() = runComposeUiTest {
        val toolbox = newToolbox(Screen.ToolVersions("code-editor", "Code Editor"))
        setContent { toolbox.Content() }
        // Rows on this screen are tagged by build rather than by tool.
        val row = hasAnyAncestor(hasTestTag("version-241.100"))
        click(button("Install") and row)
        waitFor { toolbox.tools.singleOrNull()?.buildOnDisk() == "241.100" }
        click(hasContentDescription("More actions") and row)
        val started = toolbox.tools.single().markLauncher()
        click(button("Open") and hasAnyAncestor(isPopup()))
        waitFor { started.isFile }
        // The same row now offers actions for the installed build through its More actions menu.
        click(hasContentDescription("More actions") and row)
        click(button("Install another instance"))
        waitFor { toolbox.tools.map { it.channelId to it.buildOnDisk() } == listOf("code-editor" to "241.100", "code-editor-2" to "241.100") }
        val tool = "generator=MOUSE tool=code-editor build=241.100"
        assertEquals(
            listOf(
                "installedTools action=INSTALL $tool source=OTHER_VERSIONS",
                "installedTools action=OPEN $tool source=TOOL_VERSIONS version=2024.1",
                "installedTools action=INSTALL_ONE_MORE_INSTANCE $tool source=OTHER_VERSIONS",
            ),
            toolbox.statisticsManager.events.filter { it.startsWith("installedTools") },
        )
    }

    @Test
    fun missingFeedAndFailedDownloadLeaveNothingBehind() = runComposeUiTest {
        // Only /tools.xml has a body; every other path, including the missing feed and the build
        // archive, gets a 404.
        val server = LocalServer { path -> if (path == "/tools.xml") feedDocument() else null }   // no build archives
        server.asFeed("/missing.xml") {
            val toolbox = newToolbox()
            setContent { toolbox.Content() }
            waitForNode(hasText("No tools to install."))
            // Points the app at the served feed and reads it again, so the tool is listed and its
            // install can be tried.
            System.setProperty("toolbox.feed.url", "${server.url}/tools.xml")
            runBlocking { toolbox.applicationManager.refresh() }
            val install = button("Install") and hasAnyAncestor(hasTestTag("available-net-studio"))
            click(install)
            // Waits until the archive was requested and the manager is no longer busy, so the
            // checks below see the state after the failure.
            waitFor { "/download/net-studio/241.40.zip" in server.requests && !toolbox.applicationManager.busy.value }
            assertTrue(toolbox.tools.isEmpty())
            // The failed download leaves no tool folder behind.
            assertTrue(toolbox.applicationManager.toolsFolder.listFiles()!!.none { it.isDirectory })
            waitForNode(install)
        }
    }
}
