package jobs

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.runComposeUiTest
import testsupport.newToolbox
import kotlin.test.Test
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class StartTest {
    @Test
    fun mainWindowListsTheFeedsTools() = runComposeUiTest {
        val toolbox = newToolbox()
        setContent { toolbox.Content() }
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Code Editor", substring = true).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(onAllNodesWithText("Data Studio", substring = true).fetchSemanticsNodes().isNotEmpty())
    }
}
