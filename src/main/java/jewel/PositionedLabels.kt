/*
 * Wraps Label with one unit of padding on a single side. The left variant pads the end and the
 * right variant pads the start, so the text keeps a gap from whatever sits beside it.
 */
package jewel

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object PositionedLabels {

    @Composable
    fun left(
        text: String,
        enabled: Boolean = true,
        modifier: Modifier = Modifier
    ) {


        // The caller's modifier comes first, so its modifiers apply outside this padding.
        Label(
            text = text,
            modifier = modifier
                .padding(end = 1.unit),
            enabled = enabled
        )
    }

    @Composable
    fun right(
        text: String,
        enabled: Boolean = true,
        modifier: Modifier = Modifier
    ) {


        Label(
            text = text,
            modifier = modifier
                .padding(start = 1.unit),
            enabled = enabled
        )
    }
}
