/*
 * Tests the settings screen against the settings state, the settings file and the disk. The proxy
 * and shell-script fields change the settings, and a fresh SettingsManager reads the same values
 * back. Moving or turning off the scripts moves or removes the installed tools' script files.
 * Typing a path key by key must not create folders for its prefixes. Purge removes old tool
 * builds, and leaving the organization happens only after confirmation. The About tab's links open
 * pages and log one website event each, and its copy button copies the version.
 */
package screens

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.runComposeUiTest
import com.jetbrains.toolbox.AppPaths
import com.jetbrains.toolbox.Build
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.datamodel.ProxySettings
import com.jetbrains.toolbox.datamodel.ShellScriptsSettings
import com.jetbrains.toolbox.demo.ToolboxWindow
import com.jetbrains.toolbox.fus.Fus
import compose.components.DIALOG_PRIMARY_TAG
import compose.components.DIALOG_SECONDARY_TAG
import kotlinx.coroutines.runBlocking
import navigation.Screen
import testsupport.newToolbox
import unnamed.REPORT_ISSUE_URL
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class SettingsTest {
    /**
     * Each call builds a new window opened on Settings and shows it.
     */
    private fun ComposeUiTest.openSettings(): ToolboxWindow = newToolbox(Screen.Settings()).also { setContent { it.Content() } }

    @Test
    fun proxyAndShellScriptFieldsChangeTheSettingsAndTheirFile() = runComposeUiTest {
        val toolbox = openSettings()
        val home = AppPaths.home
        runBlocking {
            // Installing two tools writes one script for each into the default "scripts" folder.
            toolbox.applicationManager.installApplication("code-editor", "241.100")
            toolbox.applicationManager.installApplication("web-studio", "242.10")
        }
        // Gives the names in a folder, or an empty set when the folder is missing and list()
        // returns null.
        fun scripts(folder: String) = File(home, folder).list().orEmpty().toSet()
        val both = setOf("code-editor", "web-studio")
        assertEquals(both, scripts("scripts"))
        // The first text field is the proxy host and the second the port.
        onAllNodes(hasSetTextAction())[0].performTextInput("proxy.local")
        onAllNodes(hasSetTextAction())[1].performTextInput("3128")
        // the location typed key by key without a pause (the clock held): no folder is made for a partial path
        val location = "$home/bin"
        // Collects every shorter prefix of the path that does not exist yet. For a home "/h" this
        // keeps prefixes such as "/h/b" but drops "/" and "/h", which exist already.
        val partials = (1 until location.length).map { File(location.take(it)) }.filterNot { it.exists() }
        // The location field starts out showing the default scripts folder.
        val locationField = onAllNodes(hasSetTextAction())[2].assertTextContains(File(home, "scripts").path)
        mainClock.autoAdvance = false
        locationField.performTextClearance()
        location.forEach { locationField.performTextInput(it.toString()) }
        // The clock runs again only after the last key, so any delayed work sees the full path.
        mainClock.autoAdvance = true
        onNodeWithText("Use a proxy configuration URL").performClick()
        waitForIdle()
        // With the configuration URL on, only two text fields are left, and the first is the URL
        // field.
        assertEquals(2, onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size)
        onAllNodes(hasSetTextAction())[0].performTextInput("http://127.0.0.1:9/proxy.pac")
        val settings = toolbox.settingsManager.settings.value
        // The host and port are kept alongside the configuration URL.
        assertEquals(ProxySettings("proxy.local", 3128, "http://127.0.0.1:9/proxy.pac"), settings.proxy)
        // The scripts location is the typed path, and script generation is on.
        assertEquals(ShellScriptsSettings("$home/bin", true), settings.shellScripts)
        assertEquals(settings, SettingsManager().settings.value) // read back from the settings file
        // the settings change alone moves the scripts; switching them off removes them, on writes them back
        waitUntil(timeoutMillis = 10_000) { scripts("bin") == both && scripts("scripts").isEmpty() }
        // None of the partial paths may have been created as folders.
        assertEquals(emptyList(), partials.filter { it.exists() })
        onNodeWithText("Generate shell scripts").performScrollTo().performClick()
        waitUntil(timeoutMillis = 10_000) { scripts("bin").isEmpty() }
        onNodeWithText("Generate shell scripts").performClick()
        waitUntil(timeoutMillis = 10_000) { scripts("bin") == both }
        onNodeWithText("Use a proxy configuration URL").performScrollTo().performClick()
        waitForIdle()
        // Turning the configuration URL off saves it as an empty string.
        assertEquals("", SettingsManager().settings.value.proxy.configurationUrl)
    }

    /**
     * An update leaves the current and the previous build, and a hand-made "232.10" folder stands
     * in as an older build. Purge must remove only that one, and only after confirmation.
     */
    @Test
    fun purgeRemovesOldToolVersionsOnlyOnceConfirmed() = runComposeUiTest {
        val toolbox = openSettings()
        val tools = toolbox.applicationManager
        runBlocking {
            tools.installApplication("code-editor", "241.100")
            tools.updateTool(tools.installed.value.single())
        }
        val build = File(tools.installed.value.single().fullPath)
        // previousBuild is set once the tool has been updated, and names a folder beside the
        // current build.
        val previous = File(build.parentFile, tools.installed.value.single().previousBuild!!)
        val old = File(build.parentFile, "232.10").apply { mkdirs() }
        onNodeWithText("Remove old versions of the tools").performScrollTo().performClick()
        onNodeWithTag(DIALOG_SECONDARY_TAG).performClick()
        waitForIdle()
        assertTrue(old.isDirectory)
        onNodeWithText("Remove old versions of the tools").performScrollTo().performClick()
        onNodeWithTag(DIALOG_PRIMARY_TAG).performClick()
        waitUntil(timeoutMillis = 10_000) { !old.exists() }
        assertTrue(build.isDirectory && previous.isDirectory)
    }

    @Test
    fun accountSignInAndLeavingTheOrganisation() = runComposeUiTest {
        System.setProperty("toolbox.organization", "Acme")
        // Sets the organization only while the window is built, then clears it so later tests
        // don't see it.
        val toolbox = try { openSettings() } finally { System.clearProperty("toolbox.organization") }
        onNodeWithText("Sign in").performClick()
        waitUntil(timeoutMillis = 10_000) { toolbox.accountManager.jba.pendingLogin.value }
        onNodeWithText("Organization: Acme").assertExists()
        onNodeWithText("Leave the organization").performScrollTo().performClick()
        onNodeWithTag(DIALOG_SECONDARY_TAG).performClick()
        waitForIdle()
        // Cancelling the leave dialog keeps the organization.
        assertEquals("Acme", toolbox.enterpriseConfigManager.organization.value)
        onNodeWithText("Leave the organization").performScrollTo().performClick()
        onNodeWithTag(DIALOG_PRIMARY_TAG).performClick()
        waitGone(hasText("Organization: Acme"))
        assertEquals(null, toolbox.enterpriseConfigManager.organization.value)
    }

    @Test
    fun aboutTabOpensItsLinksAndCopiesTheVersion() = runComposeUiTest {
        val toolbox = openSettings()
        onNode(tab("About")).performClick()
        // Opening a tab logs one settingsTabs event, and it is the latest event.
        assertEquals("settingsTabs action=OPEN generator=MOUSE tab=ABOUT", toolbox.statisticsManager.events.last())
        val clickables = onAllNodes(hasClickAction())
        val count = clickables.fetchSemanticsNodes().size
        // The About tab's five links are the last five clickables. With 12 clickables, indexes 7
        // to 11 are clicked.
        for (i in count - 5 until count) clickables[i].performScrollTo().performClick()
        val opened = toolbox.osIntegration.opened
        // Every link opens a different address, and the report-issue URL is one of them.
        assertEquals(5, opened.distinct().size)
        assertTrue(REPORT_ISSUE_URL in opened)
        val events = toolbox.events(Fus.Counters.UI.toolOpenWebsite)
        assertEquals(5, events.size)
        assertTrue(events.all { it.startsWith("toolOpenWebsite action=OPEN generator=MOUSE tool=") })
        onNode(hasText(Build.applicationFullNameVersion, substring = true) and hasClickAction()).performClick()
        waitFor(hasText("Copied"))
        onNode(tab("Settings")).performClick()
        assertEquals("settingsTabs action=OPEN generator=MOUSE tab=SETTINGS", toolbox.statisticsManager.events.last())
    }
}
