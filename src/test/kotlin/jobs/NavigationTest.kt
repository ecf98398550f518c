/*
 * UI tests of the navigator: back links, a screen that blocks navigation, repeated navigation to
 * the screen on top, and the saved main page tab. Some steps click in the window, while others
 * call navigate, back or changeTab directly. Every step waits for the current screen before going
 * on, and close events are read from the statistics manager after each screen is left.
 */
package jobs

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.demo.ToolboxWindow
import com.jetbrains.toolbox.demo.screenFromArgument
import navigation.Screen
import testsupport.newToolbox
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class NavigationTest {
    @Test
    fun backLinksReturnAndClosedScreensAreLogged() = runComposeUiTest {
        val toolbox = newToolbox()
        val navigator = toolbox.navigator
        setContent { toolbox.Content() }
        // what's new of an available tool, left by its back link (the main tab's title)
        click(button("What's new") and hasAnyAncestor(hasTestTag("available-data-studio")))
        waitFor { navigator.current.value is Screen.WhatsNewInAvailableTool }
        click(button("Tools"))
        waitFor { navigator.current.value == Screen.Main }
        // settings -> leftover directories: the back link names the previous screen
        navigator.navigate(Screen.Settings())
        navigator.navigate(Screen.LeftoverDirectories)
        waitFor { navigator.current.value == Screen.LeftoverDirectories }
        click(button("Settings"))
        waitFor { navigator.current.value is Screen.Settings }
        click(button("Tools"))
        waitFor { navigator.current.value == Screen.Main }
        // Only the first and the last two close events are compared, so other close events between
        // them do not affect the test.
        val closed = toolbox.statisticsManager.events.filter { "action=CLOSE" in it }
        assertEquals(
            listOf(
                "whatsNew action=CLOSE generator=MOUSE tool=data-studio build=241.30 version=2024.1",
                "leftoverIDEDirectories action=CLOSE generator=MOUSE all=false",
                "selfSettings action=CLOSE generator=MOUSE",
            ),
            listOf(closed.first()) + closed.takeLast(2),
        )
    }

    @Test
    fun blockedScreenIsLeftOnlyByForce() = runComposeUiTest {
        // Starts on the onboarding screen, which the following calls cannot leave.
        val toolbox = newToolbox(Screen.Onboarding)
        assertEquals(Screen.Onboarding, screenFromArgument(null))   // a fresh data folder starts on the onboarding
        val navigator = toolbox.navigator
        setContent { toolbox.Content() }
        navigator.navigate(Screen.Settings())
        // navigate, back and changeTab are all ignored here; even the tab change is not applied,
        // as mainPageTab stays Tools below.
        navigator.back()
        navigator.changeTab(Tab.Projects)
        waitForIdle()
        assertEquals(Screen.Onboarding, navigator.current.value)
        assertEquals(Tab.Tools, navigator.mainPageTab)
        onNodeWithText("Get started").performClick()    // navigates with force
        waitFor { navigator.current.value == Screen.Main }
        assertNull(screenFromArgument(null))   // the next start shows the main screen
        // Leaving the onboarding records the close of the app's own What's new.
        assertTrue(toolbox.statisticsManager.events.any { it.startsWith("whatsNew action=CLOSE generator=MOUSE tool=self") })
        // the screen on top is not stacked twice
        navigator.navigate(Screen.KitchenSink)
        navigator.navigate(Screen.KitchenSink)
        waitFor { navigator.current.value == Screen.KitchenSink }
        // One back step reaches Main, so the second navigate did not stack another copy of the
        // screen.
        navigator.back()
        waitFor { navigator.current.value == Screen.Main }
    }

    @Test
    fun selectedTabIsSavedAndReadAtStart() = runComposeUiTest {
        val toolbox = newToolbox()
        setContent { toolbox.Content() }
        click(button("Projects"))
        // Clicking the tab stores it in the storage manager's state as well as in the navigator.
        waitFor { toolbox.storageManager.storage.value.selectedMainPageTab == Tab.Projects }
        assertEquals(Tab.Projects, toolbox.navigator.mainPageTab)
        assertEquals(Tab.Projects, ToolboxWindow().navigator.mainPageTab)   // the next start on the same data folder
    }
}
