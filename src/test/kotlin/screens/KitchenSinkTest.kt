/*
 * Exercises the kitchen-sink screen's controls through the compose test API: callout, tabs, radio
 * buttons, a stepper, text fields and a Settings link. The field test depends on the order of the
 * text fields. The Settings link must open the settings screen with proxy fields filled and save
 * them. The second test checks that the onboarding link resets the completed onboarding only when
 * the checkbox beside it is checked. That reset also decides what screenFromArgument(null) returns
 * on the next start.
 */
package screens

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.jetbrains.toolbox.demo.screenFromArgument
import compose.components.form.FormFields
import navigation.Screen
import testsupport.hasRole
import testsupport.newToolbox
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class KitchenSinkTest {
    @Test
    fun kitchenSinkControlsWork() = runComposeUiTest {
        val toolbox = newToolbox(Screen.KitchenSink, readFeed = false)
        setContent { toolbox.Content() }
        onNodeWithText("Kitchen sink").assertExists()

        // The callout is shown at first, and Close removes it until "Show callout" brings it back.
        onNode(hasText("Close") and hasClickAction()).performScrollTo().performClick()
        onNodeWithText("Callout").assertDoesNotExist()
        onNodeWithText("Show callout").performClick()
        onNodeWithText("Callout").assertExists()

        // Selecting a radio button selects it and clears the one that was selected before.
        onNode(tab("Two")).performScrollTo().performClick().assertIsSelected()
        onNode(hasText("Three") and hasRole(Role.RadioButton)).performScrollTo().performClick().assertIsSelected()
        onNode(hasText("One") and hasRole(Role.RadioButton)).assertIsNotSelected()

        // Three presses of ">" must end on the tab "Third", and one press of "<" must then end on
        // "Second".
        repeat(3) { onNodeWithText(">").performScrollTo().performClick() }
        onNode(tab("Third")).assertIsSelected()
        onNodeWithText("<").performClick()
        onNode(tab("Second")).assertIsSelected()
        onNode(tab("First")).assertIsNotSelected()

        // typing shows in the field that keeps what is typed, not in the two whose value stays fixed
        val fields = onAllNodes(hasSetTextAction())
        // The texts are read fresh on each call, so they show the fields' values after typing.
        fun texts() = fields.fetchSemanticsNodes().map { it.config[SemanticsProperties.EditableText].text }
        val before = texts()
        assertEquals(3, before.size)
        // Every field gets the same input. performTextInput adds to the text, so the expected
        // first value "typed" also means the first field started empty.
        for (i in before.indices) fields[i].performScrollTo().performTextInput("typed")
        waitForIdle()
        assertEquals(listOf("typed") + before.drop(1), texts())

        onNode(hasText("Settings") and hasRole(Role.Button)).performScrollTo().performClick()
        // Screen equality includes the form fields, so this waits for settings opened with host
        // "localhost" and port "3128" already filled in.
        waitForScreen(toolbox, Screen.Settings(formFields = FormFields(proxyHost = "localhost", proxyPort = "3128")))
        // The port text ends up in the saved settings as the number 3128.
        waitUntil(timeoutMillis = 10_000) { toolbox.settingsManager.settings.value.proxy.port == 3128 }
        assertEquals("localhost", toolbox.settingsManager.settings.value.proxy.host)
    }

    @Test
    fun onboardingLinkResetsTheOnboardingOnlyWhenChecked() = runComposeUiTest {
        val toolbox = newToolbox(Screen.KitchenSink, readFeed = false)
        // Onboarding starts as completed so the test can see whether the link resets it.
        toolbox.onboardingManager.complete()
        setContent { toolbox.Content() }
        // The clickable left of the checkbox is the onboarding link. With the box left as it is,
        // following the link must keep the onboarding completed.
        clickableBeside(isToggleable(), before = true).performScrollTo().performClick()
        waitForScreen(toolbox, Screen.Onboarding)
        assertTrue(toolbox.onboardingManager.completed.value)

        // A forced back returns to the kitchen sink so the link can be tried again with the box
        // checked.
        runOnIdle { toolbox.navigator.back(force = true) }
        waitForScreen(toolbox, Screen.KitchenSink)
        onNode(isToggleable()).performScrollTo().performClick()
        clickableBeside(isToggleable(), before = true).performClick()
        waitForScreen(toolbox, Screen.Onboarding)
        assertFalse(toolbox.onboardingManager.completed.value)
        assertEquals(Screen.Onboarding, screenFromArgument(null))   // the next start shows the onboarding again
    }
}
