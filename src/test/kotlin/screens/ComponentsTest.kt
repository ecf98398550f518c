/*
 * Tests small shared UI pieces. The relative time text is composed for a range of ages, and the
 * numbers it shows are checked. A copy button must show its tooltip only while hovered and a
 * "Copied" note after a click. A main-screen keyboard shortcut must stop working once another
 * screen is shown.
 */
package screens

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.runComposeUiTest
import com.jetbrains.toolbox.Build
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.i18n.i18n
import navigation.Screen
import testsupport.newToolbox
import unnamed.humanizedRelativeTime
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class ComponentsTest {
    @Test
    fun relativeTimeCountsInTheLargestFittingUnit() = runComposeUiTest {
        val minute = 60_000L
        val day = 24 * 60 * minute
        // time ago -> the number shown (none for "just now")
        val cases = listOf(30_000L to null, 59 * minute to 59, 5 * 60 * minute to 5, 3 * day to 3,
            15 * day to 2, 125 * day to 4, (6 * 365 + 10) * day to 6)
        // The texts are collected inside composition because humanizedRelativeTime needs the i18n
        // composition local. The array outside the lambda carries them back to the assertions.
        val shown = arrayOfNulls<String>(cases.size)
        // One fixed "now" is used, so every case is measured from the same instant and a slow run
        // cannot move a case across a unit boundary.
        val now = System.currentTimeMillis()
        setContent {
            CompositionLocalProvider(LocalI18n provides i18n) {
                cases.forEachIndexed { i, (ago, _) -> shown[i] = humanizedRelativeTime(now - ago) }
            }
        }
        waitForIdle()
        // Every run of digits in a text becomes a number. "Just now" gives an empty list, which
        // matches listOfNotNull(null). The !! fails the test if composition left a slot unfilled.
        val numbers = shown.map { text -> Regex("\\d+").findAll(text!!).map { it.value.toInt() }.toList() }
        assertEquals(cases.map { listOfNotNull(it.second) }, numbers)
    }

    @Test
    fun copyButtonShowsItsTooltipWhileHoveredAndCopiedOnClick() = runComposeUiTest {
        val toolbox = newToolbox(Screen.Settings(), readFeed = false)
        setContent { toolbox.Content() }
        onNode(tab("About")).performClick()
        val copy = onNode(hasText(Build.applicationFullNameVersion, substring = true) and hasClickAction())
        // The button's content description is the text its tooltip is expected to show.
        val description = copy.fetchSemanticsNode().config[SemanticsProperties.ContentDescription].single()
        copy.performMouseInput { moveTo(center) }
        waitFor(hasText(description))
        // The offset is relative to the node, so (-20, -20) lies outside its bounds and ends the
        // hover.
        copy.performMouseInput { moveTo(Offset(-20f, -20f)) }
        waitGone(hasText(description))
        copy.performClick()
        waitFor(hasText("Copied"))
    }

    @OptIn(InternalComposeUiApi::class)
    @Test
    fun mainScreenShortcutsLiveOnlyWhileItIsShown() = runComposeUiTest {
        val toolbox = newToolbox(readFeed = false)
        setContent { toolbox.Content() }
        val ctrlComma = KeyEvent(Key.Comma, KeyEventType.KeyDown, isCtrlPressed = true)
        // onKeyEvent returns true when the shortcut is consumed, and that opens Settings.
        assertTrue(runOnIdle { toolbox.applicationWindow.onKeyEvent(ctrlComma) })
        waitUntil(timeoutMillis = 10_000) { toolbox.navigator.current.value is Screen.Settings }
        waitForIdle()
        // With Settings shown, the same key event is no longer consumed, so the main screen's
        // shortcuts are gone.
        assertFalse(toolbox.applicationWindow.onKeyEvent(ctrlComma))
    }
}
