/*
 * Lays out a progress indicator with optional trailing text and content in one vertically centred
 * row; when both are given, the text comes first.
 */
package compose.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import jewel.ProgressIndicator
import jewel.unit

/**
 * A spinning progress indicator followed by a [text] (in [style]) or by some [content].
 */
@Composable
fun Loader(
    text: String? = null,
    style: TextStyle? = null,
    modifier: Modifier = Modifier,
    content: (@Composable () -> Unit)? = null
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        ProgressIndicator()
        // The gap is added only when something follows the indicator, so a bare spinner has no
        // trailing space.
        if (text != null || content != null) {
            Spacer(Modifier.width(1.unit))
        }
        if (text != null) {
            Text(text, style = style ?: LocalTextStyle.current)
        }
        content?.invoke()
    }
}
