/*
 * Renders a clickable text link with an optional leading icon and an optional trailing
 * external-link arrow. One interaction source feeds both hover tracking and clicks. The hover
 * state drives the colour of the text and arrow and the underline.
 */
package compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import com.jetbrains.toolbox.demo.LocalOsIntegration
import jewel.ExternalLinkIcon
import jewel.Icon
import jewel.unit
import unnamed.LINK_HOVER_COLOR

/**
 * A link with an optional leading icon: a click runs [onClick], then opens [url] (when given) in the browser.
 * [isExternalLink] adds the external-link arrow after the text.
 */
@Composable
fun Link(
    text: String,
    url: String? = null,
    onClick: (() -> Unit)? = null,
    iconData: ImageVector? = null,
    iconSize: Dp = 2.unit,
    isExternalLink: Boolean = false,
    modifier: Modifier = Modifier
) {
    val osIntegration = LocalOsIntegration.current
    val interactionSource = remember { MutableInteractionSource() }
    // Updates on the pointer enter and exit events from hoverable below, which shares this source.
    val hovered by interactionSource.collectIsHoveredAsState()
    // A hovered link takes the colour from the hover composition local; otherwise it uses the
    // theme's primary colour.
    val color = if (hovered) LINK_HOVER_COLOR.current else MaterialTheme.colors.primary
    Row(
        modifier = modifier
            .hoverable(interactionSource)
            .clickable(interactionSource = interactionSource, indication = null, role = Role.Button) {
                // onClick runs first, then the url opens. Either may be absent, and with neither
                // the click does nothing.
                onClick?.invoke()
                if (url != null) {
                    osIntegration.openUrl(url)
                }
            }
            .pointerHoverIcon(PointerIcon.Hand),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description, so accessibility services get only the text.
        if (iconData != null) {
            Icon(iconData, contentDescription = null, width = iconSize, height = iconSize)
            Spacer(Modifier.width(1.unit))
        }
        Text(
            text = text,
            color = color,
            textDecoration = if (hovered) TextDecoration.Underline else null
        )
        if (isExternalLink) {
            Spacer(Modifier.width(0.25.unit))
            // Provides the link colour as the content colour around the arrow so it can follow the
            // hover state.
            CompositionLocalProvider(LocalContentColor provides color) {
                ExternalLinkIcon()
            }
        }
    }
}
