/*
 * UI tests of the main menu and of the feed loaders. Menu entries are found by their shortcut
 * text, and each step waits on the navigator's current screen, the OS integration or the recorded
 * exit codes. The loader test holds back the feed server's answers with a semaphore, so the screen
 * can be checked while a read is still running.
 */
package jobs

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.runComposeUiTest
import compose.views.settings.SettingsTabs
import kotlinx.coroutines.launch
import navigation.Screen
import testsupport.exitCodes
import testsupport.newToolbox
import java.util.concurrent.Semaphore
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class MainMenuTest {
    @Test
    fun menuOpensSettingsAboutTheLinkAndQuits() = runComposeUiTest {
        val toolbox = newToolbox()
        val navigator = toolbox.navigator
        setContent { toolbox.Content() }
        click(button("\u2630"))
        // This entry opens the settings screen on its default tab.
        click(button("Ctrl+,"))
        waitFor { navigator.current.value == Screen.Settings() }
        click(button("Tools"))
        click(button("\u2630"))
        click(button("About"))
        waitFor { navigator.current.value == Screen.Settings(SettingsTabs.About) }
        click(button("Tools"))
        waitFor { navigator.current.value == Screen.Main }
        // Settings and About each record one OPEN and one CLOSE, taken from the word after
        // action=.
        assertEquals(
            listOf("OPEN", "CLOSE", "OPEN", "CLOSE"),
            toolbox.statisticsManager.events.filter { it.startsWith("selfSettings") || it.startsWith("settingsTabs") }
                .map { it.substringAfter("action=").substringBefore(' ') },
        )
        click(button("\u2630"))
        click(hasTestTag("external-link"))
        waitFor { toolbox.osIntegration.opened.isNotEmpty() }
        // The link is handed to the OS integration instead of being shown in the window.
        assertTrue(toolbox.osIntegration.opened.single().startsWith("http"))
        assertTrue(toolbox.statisticsManager.events.single { it.startsWith("toolOpenWebsite") }.startsWith("toolOpenWebsite action=OPEN generator=MOUSE tool="))
        click(button("\u2630"))
        click(button("Ctrl+Q"))
        // Quitting records a single exit code of 0.
        waitFor { exitCodes == listOf(0) }
    }

    @Test
    fun checkForUpdatesOffersTheNewAppVersion() = runComposeUiTest {
        val toolbox = newToolbox()
        setContent { toolbox.Content() }
        click(button("\u2630"))
        click(button("Ctrl+U"))
        click(button("2.0.0", substring = true))    // the self-update link, with the feed's app version
        waitFor { (toolbox.navigator.current.value as? Screen.WhatsNewInApp)?.updateInfo?.version == "2.0.0" }
        waitForNode(hasText("What's new in version 2.0.0"))
        click(button("Tools"))
        // Leaving the What's new screen logs its close with tool=self and the new version.
        waitFor { toolbox.statisticsManager.events.last() == "whatsNew action=CLOSE generator=MOUSE tool=self version=2.0.0" }
    }

    @Test
    fun loadersShowWhileTheFeedIsRead() = runComposeUiTest {
        val answers = Semaphore(0)     // the feed answers only when released, so that its reading can be watched
        // Each request blocks until a permit is released, so one release lets one answer through.
        val server = LocalServer { answers.acquire(); feedDocument() }
        server.asFeed("/feed.xml") {
            try {
                val toolbox = newToolbox(readFeed = false)
                setContent { toolbox.Content() }
                val manager = toolbox.applicationManager
                // The refresh runs in the manager's scope, so the test can watch the screen while
                // the read waits.
                manager.launch { manager.refresh() }
                waitForNode(hasTestTag("loader"))       // nothing loaded yet
                answers.release()
                waitFor { manager.available.value.isNotEmpty() && !manager.busy.value }
                waitFor { onAllNodes(hasTestTag("loader")).fetchSemanticsNodes().isEmpty() }
                // With tools already listed, the second read shows the node tagged second-loader.
                val reading = manager.launch { manager.refresh() }   // read again, the tools still listed
                waitForNode(hasTestTag("second-loader"))
                answers.release()
                waitFor { reading.isCompleted }
            } finally {
                // Spare permits let any request that is still waiting get its answer, so no server
                // thread stays blocked if a step fails before its release.
                answers.release(100)
            }
        }
    }
}
