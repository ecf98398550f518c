/*
 * Stacks its children vertically, pads each one on every side and shades alternate rows. Measuring
 * and drawing share the rows state: the layout pass records each row's pixel span, and the
 * drawBehind pass reads those spans to paint the stripes, so the stripes follow the last measured
 * sizes. defaultItemContentPadding is a separate shared padding for list and card items.
 */
package compose.components.layout

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.constrainHeight
import jewel.unit
import unnamed.APP_HORIZONTAL_PADDING

/** Padding of an item of a list or card. */
val defaultItemContentPadding: PaddingValues = PaddingValues(horizontal = APP_HORIZONTAL_PADDING, vertical = 1.5.unit)

/**
 * Lays out the [content]'s children one below another, each with [padding] around it,
 * every second row on a lightly shaded stripe.
 */
@Composable
fun Zebra(
    padding: Dp,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // onSurface at 4% opacity, so each stripe is a faint tint of the theme's content colour.
    val stripe = MaterialTheme.colors.onSurface.copy(alpha = 0.04f)
    // top and bottom of each row, written when laid out and read when drawn
    var rows by remember { mutableStateOf(emptyList<IntRange>()) }
    Layout(
        content = content,
        modifier = modifier.drawBehind {
            // Only odd indices get a stripe, that is rows 1, 3, 5 counting from 0, so the first
            // row is never shaded.
            rows.forEachIndexed { index, row ->
                if (index % 2 == 1) {
                    // Each stripe spans the full drawn width and the row's span, padding included;
                    // e.g. a row 10..42 becomes a rect at y=10 with height 32.
                    drawRect(stripe, Offset(0f, row.first.toFloat()), Size(size.width, (row.last - row.first).toFloat()))
                }
            }
        }
    ) { measurables, constraints ->
        val paddingPx = padding.roundToPx()
        // Children get the width left after padding on both sides; e.g. maxWidth 300 with 8px
        // padding leaves 284, and this is clamped to 0 if the padding is wider than maxWidth. An
        // unbounded width stays unbounded.
        val maxChildWidth = if (constraints.hasBoundedWidth) (constraints.maxWidth - 2 * paddingPx).coerceAtLeast(0) else Constraints.Infinity
        // Only a maximum width is set, so each child chooses its own height and may be as narrow
        // as it likes.
        val placeables = measurables.map { it.measure(Constraints(maxWidth = maxChildWidth)) }
        // When the width is bounded, the row fills all of it; otherwise the width is the widest
        // child plus both paddings, or just the paddings when there are no children.
        val width = if (constraints.hasBoundedWidth) {
            constraints.maxWidth
        } else {
            (placeables.maxOfOrNull { it.width } ?: 0) + 2 * paddingPx
        }
        val bounds = ArrayList<IntRange>(placeables.size)
        var top = 0
        placeables.forEach {
            // A row is its child's height plus padding above and below; e.g. a 20px child with 8px
            // padding starting at 0 spans 0..36, and the next row starts at 36.
            val bottom = top + it.height + 2 * paddingPx
            bounds.add(top..bottom)
            top = bottom
        }
        // Writing state during measure makes drawBehind, which reads rows, redraw with the new
        // spans.
        rows = bounds
        // The height is the sum of all rows, clamped into the incoming constraints. Each child is
        // offset by the padding from its row's top and from the start edge, and placeRelative
        // mirrors that offset in right-to-left layouts.
        layout(width, constraints.constrainHeight(top)) {
            placeables.forEachIndexed { index, placeable ->
                placeable.placeRelative(paddingPx, bounds[index].first + paddingPx)
            }
        }
    }
}
