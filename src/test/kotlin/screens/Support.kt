/*
 * Shared helpers for the screen tests. They give matchers for tabs, filters for statistics events
 * by counter, and waits with a 10-second limit for a node to appear or vanish or for the navigator
 * to reach a screen. They also find the clickable node on the same row as an anchor node.
 */
package screens

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import com.jetbrains.toolbox.demo.ToolboxWindow
import com.jetbrains.toolbox.fus.Fus
import navigation.Screen
import testsupport.hasRole
import kotlin.test.assertTrue

/**
 * Matches a node with this text that has the Tab role.
 */
fun tab(title: String) = hasText(title) and hasRole(Role.Tab)

/**
 * Keeps the events of one counter. The space after the id stops an id from also matching a longer
 * id that starts with it.
 */
fun ToolboxWindow.events(counter: Fus.Counter<*>) = statisticsManager.events.filter { it.startsWith(counter.id + " ") }

/**
 * Polls until at least one node matches, failing after 10 seconds.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.waitFor(matcher: SemanticsMatcher) =
    waitUntil(timeoutMillis = 10_000) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

/**
 * Polls until no node matches, failing after 10 seconds.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.waitGone(matcher: SemanticsMatcher) =
    waitUntil(timeoutMillis = 10_000) { onAllNodes(matcher).fetchSemanticsNodes().isEmpty() }

/** The clickable node on the row of [anchor]: the first one right of it, or (with [before]) the last one left of it. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.clickableBeside(anchor: SemanticsMatcher, before: Boolean = false): SemanticsNodeInteraction {
    // onNode needs exactly one node to match the anchor, or this lookup fails.
    val a = onNode(anchor).fetchSemanticsNode().boundsInRoot
    val all = onAllNodes(hasClickAction())
    // A node is on the anchor's row when their vertical ranges overlap. It lies right of the
    // anchor when its left edge is at or past the anchor's right edge. For an anchor spanning x
    // 100–200, a node starting at x 210 counts.
    val beside = all.fetchSemanticsNodes().map { it.boundsInRoot }.withIndex().filter { (_, b) ->
        b.top < a.bottom && b.bottom > a.top && if (before) b.right <= a.left else b.left >= a.right
    }
    assertTrue(beside.isNotEmpty(), "nothing clickable beside $anchor")
    // The filtered list keeps each node's index in the full list, so the chosen index points at
    // the matching interaction. First and last follow node order.
    return all[if (before) beside.last().index else beside.first().index]
}

/** Waits until the app shows [screen] (the navigator publishes its current screen asynchronously). */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.waitForScreen(toolbox: ToolboxWindow, screen: Screen) {
    waitUntil(timeoutMillis = 10_000) { toolbox.navigator.current.value == screen }
    // Waiting for idle lets the new screen finish composing before the test looks for its nodes.
    waitForIdle()
}
