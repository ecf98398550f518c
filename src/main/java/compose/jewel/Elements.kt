/*
 * Renders the block-level pieces of a parsed HTML tree as Compose layouts. Headers, paragraphs and
 * pictures wrap their nodes in vertical padding and hand them to Content with a style. List items
 * instead put a bullet beside a Column and pass their nodes to Container.
 */
package compose.jewel

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import jewel.unit
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node

/**
 * The block elements of [SimpleHtmlView]: headers, paragraphs, list items and pictures.
 */
internal object Elements {

    @Composable
    fun Header(level: Int, nodes: List<Node>, style: TextStyle) {
        // Levels 1 and 2 get twice the top spacing (2 units against 1), so major headings stand
        // further from the text above. The heading semantics mark the block as a heading for
        // accessibility services.
        val top = if (level <= 2) 2.unit else 1.unit
        Content(
            nodes = nodes,
            style = style,
            modifier = Modifier.padding(top = top, bottom = 0.5.unit).semantics { heading() }
        )
    }

    @Composable
    fun Paragraph(nodes: List<Node>, style: TextStyle) {
        Content(nodes = nodes, style = style, modifier = Modifier.padding(vertical = 0.5.unit))
    }

    @Composable
    fun Li(nodes: List<Node>, style: TextStyle) {
        Row(modifier = Modifier.padding(vertical = 0.25.unit)) {
            // The bullet keeps the item's style but takes the current content colour, so it
            // matches the surrounding text rather than any colour the style sets.
            BasicText(text = "\u2022", style = style.copy(color = LocalContentColor.current))
            Spacer(Modifier.width(1.unit))
            Column {
                // The item's nodes go to Container inside a Column, so whatever it emits stacks
                // vertically to the right of the bullet.
                Container(nodes)
            }
        }
    }

    @Composable
    fun Img(element: Element) {
        // A picture goes through Content as a one-node list in body1 style, with the same spacing
        // as a paragraph.
        Content(
            nodes = listOf(element),
            style = MaterialTheme.typography.body1,
            modifier = Modifier.padding(vertical = 0.5.unit)
        )
    }
}
