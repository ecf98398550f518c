/*
 * Shows text in the current content colour, at full alpha when enabled and at the disabled alpha
 * otherwise.
 */
package jewel

import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun Label(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    val alpha = if (enabled) ContentAlpha.high else ContentAlpha.disabled
    Text(
        text = text,
        modifier = modifier,
        color = LocalContentColor.current.copy(alpha = alpha)
    )
}
