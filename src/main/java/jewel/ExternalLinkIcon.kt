package jewel

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import jewel.icons.icon.externalLink

/**
 * The small arrow shown after a link that opens outside the app, in the current content colour.
 */
@Composable
fun ExternalLinkIcon(modifier: Modifier = Modifier) {
    Icon(
        imageVector = jewel.icons.Icon.externalLink,
        contentDescription = null,
        modifier = modifier.size(1.5.unit),
        tint = LocalContentColor.current
    )
}
