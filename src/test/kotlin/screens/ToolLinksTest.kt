/*
 * Tests the what's-new screen of an available tool, built from the feed. A tool's product links
 * open their pages and log their link types. A tool without links offers its homepage instead. The
 * release notes render headings, bullets, bold and italic spans, an image and a clickable link. A
 * picture that fails to load keeps its alt text. Each test enters the screen through whatsNew,
 * which can change the feed item before showing it.
 */
package screens

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isHeading
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.demo.ToolboxWindow
import com.jetbrains.toolbox.feed.FeedServer
import com.jetbrains.toolbox.fus.Fus
import navigation.Screen
import testsupport.newToolbox
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class ToolLinksTest {
    /** The what's new screen of the Code Editor build [index] (newest first, [change]d), opened from the main screen. */
    private fun ComposeUiTest.whatsNew(
        index: Int,
        change: (ApplicationManagerModelRemoteFeedItem) -> ApplicationManagerModelRemoteFeedItem = { it }
    ): Pair<ToolboxWindow, ApplicationManagerModelRemoteFeedItem> {
        val toolbox = newToolbox()
        // The feed lists a tool's builds newest first, so index 0 is the newest build and 1 the
        // one before it.
        val build = toolbox.applicationManager.available.value.first { it.applicationType == "code-editor" }.versions[index]
        val item = change(ApplicationManagerModelRemoteFeedItem.fromFeedItem(build))
        // Navigating before setContent makes the first composition show the what's-new screen.
        toolbox.navigator.navigate(Screen.WhatsNewInAvailableTool(item))
        setContent { toolbox.Content() }
        waitForScreen(toolbox, Screen.WhatsNewInAvailableTool(item))
        return toolbox to item
    }

    @Test
    fun toolLinksOpenTheirPagesAndLogTheirTypes() = runComposeUiTest {
        val (toolbox, item) = whatsNew(1) // notes without a picture: nothing moves the links
        val links = item.productOverview!!.additionalLinks
        for (link in links) onNode(hasText(link.name) and hasClickAction()).performScrollTo().performClick()
        // The opened pages must match the links one for one, in their listed order.
        assertEquals(links.map { it.link }, toolbox.osIntegration.opened)
        assertEquals(
            links.map { "toolOpenWebsite action=OPEN generator=MOUSE tool=code-editor linkType=${it.type}" },
            toolbox.events(Fus.Counters.UI.toolOpenWebsite)
        )
        // The last clickable on the screen leads to the tool's versions screen.
        onAllNodes(hasClickAction()).onLast().performScrollTo().performClick()
        waitForScreen(toolbox, Screen.ToolVersions("code-editor", "Code Editor"))
    }

    @Test
    fun aToolWithoutLinksOffersItsHomepage() = runComposeUiTest {
        // With no product overview, the tool's name becomes the single link and opens its
        // homepage.
        val (toolbox, item) = whatsNew(1) { it.copy(productOverview = null) }
        onNode(hasText(item.name, substring = true) and hasClickAction()).performScrollTo().performClick()
        assertEquals(listOf(item.homeUrl), toolbox.osIntegration.opened)
        val event = toolbox.events(Fus.Counters.UI.toolOpenWebsite).single()
        assertTrue(event.startsWith("toolOpenWebsite action=OPEN generator=MOUSE tool=code-editor linkType="), event)
    }

    @Test
    fun releaseNotesShowTheirMarkupImagesAndLinks() = runComposeUiTest {
        val (toolbox, item) = whatsNew(0)
        val base = FeedServer.baseUrl
        // An image's content description is its source URL, so this waits until the picture is
        // shown.
        waitFor(hasContentDescription("$base/images/code-editor.png"))
        onNode(hasText(item.nameAndVersion) and isHeading()).assertExists()
        onNode(hasText("Highlights") and isHeading()).assertExists()
        onNodeWithText("Faster indexing").assertExists()
        // Two bullet characters mean two list items.
        assertEquals(2, onAllNodesWithText("\u2022").fetchSemanticsNodes().size)
        val paragraph = onNodeWithText("The first early access build", substring = true).fetchSemanticsNode()
        val text = paragraph.config[SemanticsProperties.Text].single()
        // Maps each styled span's text to its style, so styles can be looked up by the words they
        // cover.
        val styled = text.spanStyles.associate { text.substring(it.start, it.end) to it.item }
        assertEquals(FontWeight.Bold, styled["early access"]?.fontWeight)
        assertEquals(FontStyle.Italic, styled["Expect rough edges."]?.fontStyle)

        val link = onNodeWithText("Report problems in the", substring = true).performScrollTo()
        val node = link.fetchSemanticsNode()
        val layouts = mutableListOf<TextLayoutResult>()
        // The layout action fills the list with the node's text layout, which gives the position
        // of each character.
        node.config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        // The box of a character three places into "issue tracker" lies inside the link text, so a
        // click at its center hits the link.
        val box = layouts.single().getBoundingBox(node.config[SemanticsProperties.Text].single().text.indexOf("issue tracker") + 3)
        link.performTouchInput { click(box.center) }
        waitUntil(timeoutMillis = 10_000) { "$base/pages/code-editor/issues" in toolbox.osIntegration.opened }
    }

    @Test
    fun aPictureThatDoesNotLoadLeavesItsAltText() = runComposeUiTest {
        // The release notes are replaced with one paragraph whose image points at an address that
        // does not exist.
        whatsNew(1) { it.copy(releaseNotes = "<p>Before <img src=\"${FeedServer.baseUrl}/missing.png\" alt=\"Missing picture\"> after</p>") }
        waitFor(hasText("Missing picture", substring = true))
        Thread.sleep(2_000) // the failed download ends
        waitForIdle()
        // The alt text must still be there after the download has failed.
        onNodeWithText("Missing picture", substring = true).assertExists()
    }
}
