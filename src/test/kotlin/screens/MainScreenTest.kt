/*
 * Tests the main screen. The account and organization warnings expand on "Details" and start their
 * sign-ins, disappearing once a sign-in begins. The Projects tab lists the folders found under the
 * projects directory at start.
 */
package screens

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.jetbrains.toolbox.AppPaths
import testsupport.newToolbox
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class MainScreenTest {
    @Test
    fun accountWarningsExpandAndStartTheirSignIns() = runComposeUiTest {
        System.setProperty("toolbox.organization", "Acme")
        // The organization property is set only while the window is built and cleared in finally,
        // so it cannot leak into other tests even if construction throws.
        val toolbox = try { newToolbox() } finally { System.clearProperty("toolbox.organization") }
        setContent { toolbox.Content() }
        val account = hasText("You are not signed in to your account.")
        val organisation = hasText("Sign in to your organization Acme to get its tools.")
        onNode(account).assertExists()
        // Both warnings have a "Details" button at first, and the first one belongs to the account
        // warning. Once that warning is gone only one remains, so the later lookup needs no index.
        onAllNodesWithText("Details")[0].performClick()
        onNodeWithText("Sign in").performClick()
        waitUntil(timeoutMillis = 10_000) { toolbox.accountManager.jba.pendingLogin.value }
        waitGone(account)

        onNode(organisation).assertExists()
        onNodeWithText("Details").performClick()
        onNodeWithText("Sign in to the organization").performClick()
        waitUntil(timeoutMillis = 10_000) { toolbox.accountManager.enterprise.loginRequests == 1 }
        waitGone(organisation)
    }

    @Test
    fun projectsTabListsTheProjectFolders() = runComposeUiTest {
        val toolbox = newToolbox()
        // The project folder is made before start() so the projects scan finds it.
        File(AppPaths.home, "projects/hello-service").mkdirs()
        toolbox.start()
        setContent { toolbox.Content() }
        onNode(tab("Projects")).performClick()
        waitFor(hasText("hello-service"))
        assertEquals(listOf("hello-service"), toolbox.projectsManager.projects.value.map { it.name })
    }
}
