/*
 * UI tests of the first screen. They check that tools read from the feed appear in the main
 * window, and that screenFromArgument turns a start argument into the first screen or into null.
 */
package jobs

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import com.jetbrains.toolbox.demo.screenFromArgument
import compose.views.settings.SettingsTabs
import navigation.Screen
import testsupport.newToolbox
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class StartTest {
    @Test
    fun mainWindowListsTheFeedsTools() = runComposeUiTest {
        val toolbox = newToolbox()
        setContent { toolbox.Content() }
        // Waits up to 10 seconds for the feed to be read and listed.
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Code Editor", substring = true).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(onAllNodesWithText("Data Studio", substring = true).fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun startArgumentPicksTheFirstScreen() = runComposeUiTest {
        val toolbox = newToolbox(screenFromArgument("kitchen-sink"))
        setContent { toolbox.Content() }
        onNodeWithText("Kitchen sink").assertExists()
        assertEquals(Screen.KitchenSink, toolbox.navigator.current.value)
        click(button("Back"))     // its back link leads to the main screen
        waitFor { toolbox.navigator.current.value == Screen.Main }
        // The argument is trimmed before it is matched, and "About" maps to the About tab of the
        // settings screen.
        assertEquals(Screen.Settings(SettingsTabs.About), screenFromArgument(" About "))
        assertNull(screenFromArgument("no-such-screen"))
        // "main" is not a start argument: like an unknown name, it gives null.
        assertNull(screenFromArgument("main"))
    }
}
