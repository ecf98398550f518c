/*
 * Tests the services tab's dialog for connecting an organization. A valid URL signs in and lists
 * the instance until it is disconnected, and disconnecting takes a confirmation. Blank,
 * already-known and malformed URLs are refused, with the field marked in error or an "Invalid URL"
 * message, and no LOGIN event is logged. The sign-up link opens the organization's signup page,
 * and Cancel closes the dialog without changes.
 */
package screens

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import com.jetbrains.toolbox.datamodel.SpaceServiceConfig
import com.jetbrains.toolbox.demo.ToolboxWindow
import com.jetbrains.toolbox.fus.Fus
import compose.components.DIALOG_PRIMARY_TAG
import compose.components.DIALOG_SECONDARY_TAG
import kotlinx.coroutines.runBlocking
import testsupport.newToolbox
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class ServicesTest {
    /**
     * Matches a text field whose semantics carry an error, which is how a refused URL shows.
     */
    private val urlInError = hasSetTextAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.Error)

    private fun ComposeUiTest.connectDialog(toolbox: ToolboxWindow) {
        setContent { toolbox.Content() }
        onNode(tab("Services")).performClick()
        onNodeWithText("Connect to Space").performClick()
    }

    /**
     * Replaces the whole field text, so earlier input never mixes with the new URL.
     */
    private fun ComposeUiTest.signIn(url: String) {
        onNode(hasSetTextAction()).performTextReplacement(url)
        onNodeWithText("Sign in").performClick()
    }

    /**
     * The trailing space in the filter makes "action=LOGIN" match only that exact action, not a
     * longer one that starts with it.
     */
    private fun ToolboxWindow.serviceEvents(action: String) = events(Fus.Counters.UI.servicesActions).filter { "action=$action " in it }

    @Test
    fun signedInOrganisationIsListedUntilDisconnected() = runComposeUiTest {
        val toolbox = newToolbox()
        connectDialog(toolbox)
        signIn("https://acme.example.com")
        waitFor(hasText("https://acme.example.com"))
        val instances = toolbox.serviceManager.spaceInstances
        assertEquals(listOf("acme"), instances.value.map { it.name })
        assertEquals(1, toolbox.serviceEvents("LOGIN").size)
        onNodeWithText("Disconnect").performClick()
        // Cancelling the disconnect dialog must keep the instance.
        onNodeWithTag(DIALOG_SECONDARY_TAG).performClick()
        waitForIdle()
        assertEquals(1, instances.value.size)
        onNodeWithText("Disconnect").performClick()
        onNodeWithTag(DIALOG_PRIMARY_TAG).performClick()
        waitFor(hasText("Not connected to any Space organization."))
        assertEquals(emptyList(), instances.value)
    }

    @Test
    fun signInRefusesBlankKnownAndInvalidUrlsAndOffersSignUpAndCancel() = runComposeUiTest {
        val toolbox = newToolbox()
        // Connecting this URL first makes it a known one, so signing in to it again must be
        // refused.
        runBlocking { toolbox.serviceManager.connect("space", SpaceServiceConfig("https://acme.example.com")) }
        connectDialog(toolbox)
        // An empty field is refused with the field error.
        onNodeWithText("Sign in").performClick()
        waitFor(urlInError)
        signIn("acme.example.com")
        waitFor(urlInError)
        signIn("not a url")
        waitFor(hasText("Invalid URL: not a url"))
        assertEquals(1, toolbox.serviceManager.spaceInstances.value.size)
        assertEquals(0, toolbox.serviceEvents("LOGIN").size)

        onNode(hasSetTextAction()).performTextReplacement("https://new.example.com/")
        onNodeWithText("Create an organization").performClick()
        // The URL typed with a trailing slash still gives a signup link with a single slash before
        // "signup".
        assertEquals("https://new.example.com/signup", toolbox.osIntegration.opened.last())
        assertEquals(1, toolbox.serviceEvents("REGISTER").size)
        onNodeWithText("Cancel").performClick()
        waitGone(hasText("Sign in to Space"))
        assertEquals(1, toolbox.serviceManager.spaceInstances.value.size)
    }
}
