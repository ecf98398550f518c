/*
 * Tests the list of leftover tool directories. Folders are created under the app home with a
 * chosen last-modified age, and the rows must appear oldest first. A path click opens the folder,
 * and the delete buttons remove a tool's folders, or every folder, only once the dialog is
 * confirmed. Each deletion is expected to log a statistics event naming the tool and whether all
 * were deleted.
 */
package screens

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.jetbrains.toolbox.AppPaths
import com.jetbrains.toolbox.demo.ToolboxWindow
import compose.components.DIALOG_PRIMARY_TAG
import compose.components.DIALOG_SECONDARY_TAG
import navigation.Screen
import testsupport.newToolbox
import java.io.File
import kotlin.test.Test
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class LeftoversTest {
    /** A leftover folder `<home>/leftovers/[path]` last changed [daysAgo] days ago. */
    private fun leftover(path: String, daysAgo: Long): File = File(AppPaths.home, "leftovers/$path").apply {
        // 86_400_000 ms is one day, so daysAgo 3 gives now minus 259_200_000 ms.
        val time = System.currentTimeMillis() - daysAgo * 86_400_000
        mkdirs()
        // The folder gets a 2048-byte file so it is not empty, and the file carries the same age
        // as the folder.
        File(this, "options.xml").apply { writeText("x".repeat(2048)) }.setLastModified(time)
        // The folder's own time is set last because writing the file inside it updates the
        // folder's modification time.
        setLastModified(time)
    }

    /**
     * Waiting for a known row means the leftover scan has finished before the test reads the list.
     */
    private fun ComposeUiTest.open(toolbox: ToolboxWindow) {
        setContent { toolbox.Content() }
        waitFor(hasText("Data Studio 2023.3"))
    }

    @Test
    fun leftoversAreSortedOpenedAndDeletedPerToolOnConfirmation() = runComposeUiTest {
        val toolbox = newToolbox(Screen.LeftoverDirectories)
        // The config and cache folders of one tool version share one row and are deleted together.
        val editor = listOf(leftover("config/CodeEditor2023.3", 3), leftover("cache/CodeEditor2023.3", 4))
        val data = leftover("config/DataStudio2023.3", 1)
        val web = leftover("WebStudio2023.1", 30)
        open(toolbox)
        val names = listOf("Web Studio 2023.1", "Code Editor 2023.3", "Data Studio 2023.3")
        // The rows' top edges must rise in list order: Web Studio at 30 days, then Code Editor at
        // 3–4 days, then Data Studio at 1 day.
        val tops = names.map { onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(tops.zipWithNext().all { (a, b) -> a < b }, "oldest first: $tops")

        onNodeWithText(web.absolutePath).performClick()
        waitUntil(timeoutMillis = 10_000) { web.absolutePath in toolbox.osIntegration.opened }

        // The clickable right of the row name is its delete button. Cancelling the dialog must
        // leave both folders in place.
        clickableBeside(hasText("Code Editor 2023.3")).performClick()
        onNodeWithTag(DIALOG_SECONDARY_TAG).performClick()
        waitForIdle()
        assertTrue(editor.all { it.isDirectory })
        clickableBeside(hasText("Code Editor 2023.3")).performClick()
        onNodeWithTag(DIALOG_PRIMARY_TAG).performClick()
        waitGone(hasText("Code Editor 2023.3"))
        // Confirming removes only that tool's folders; the other tools' folders stay.
        assertTrue(editor.none { it.exists() } && data.isDirectory && web.isDirectory)
        assertTrue("leftoverIDEDirectories action=DELETE generator=MOUSE tool=code-editor version=2023.3 all=false" in toolbox.statisticsManager.events)
    }

    @Test
    fun deleteAllRemovesEveryLeftoverOnlyOnceConfirmed() = runComposeUiTest {
        val toolbox = newToolbox(Screen.LeftoverDirectories)
        val dirs = listOf(leftover("config/CodeEditor2023.3", 3), leftover("config/DataStudio2023.3", 1))
        open(toolbox)
        // The clickable beside the list heading deletes every leftover.
        clickableBeside(hasText("Leftover IDE directories")).performClick()
        onNodeWithTag(DIALOG_SECONDARY_TAG).performClick()
        waitForIdle()
        assertTrue(dirs.all { it.isDirectory })
        clickableBeside(hasText("Leftover IDE directories")).performClick()
        onNodeWithTag(DIALOG_PRIMARY_TAG).performClick()
        waitFor(hasText("No leftover IDE directories found"))
        assertTrue(dirs.none { it.exists() })
        assertTrue("leftoverIDEDirectories action=DELETE generator=MOUSE all=true" in toolbox.statisticsManager.events)
    }
}
