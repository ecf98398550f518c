/*
 * Wraps the foundation TooltipArea so every tooltip has the same look: plain body2 text on a
 * slightly raised Surface with rounded corners. The caller supplies only the text and the area it
 * belongs to. Showing, hiding and placing the tooltip are left to the foundation component, which
 * needs the experimental opt-in.
 */
package compose.jewel

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import jewel.unit
import androidx.compose.foundation.TooltipArea as FoundationTooltipArea

/** Shows [tooltip] next to the pointer while it rests on the [content]. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TooltipArea(
    tooltip: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    FoundationTooltipArea(
        tooltip = {
            Surface(elevation = 0.5.unit, shape = RoundedCornerShape(0.5.unit)) {
                Text(
                    text = tooltip,
                    modifier = Modifier.padding(horizontal = 1.unit, vertical = 0.5.unit),
                    style = MaterialTheme.typography.body2
                )
            }
        },
        modifier = modifier,
        content = content
    )
}
