/*
 * Draws clickable, link-styled text whose colour, underline and pointer icon follow its enabled
 * and hover state. One interaction source feeds both the hover and the click modifiers, and the
 * hover flag collected from it drives recomposition. The two-argument overload forwards with every
 * other parameter left at its default.
 */
package compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextDecoration
import unnamed.LINK_HOVER_COLOR

/**
 * A text that acts as a button, drawn like a link (underlined under the pointer).
 * With [isIgnoreLocalCompositionLocals] it keeps the theme's body text style instead of the surrounding one.
 */
@Composable
fun LinkButton(
    text: String,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    isIgnoreLocalCompositionLocals: Boolean = false,
    onClick: () -> Unit
) {
    // Shared by hoverable and clickable below, and remembered so that the same source, and the
    // hover state collected from it, survive recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    val hovered by interactionSource.collectIsHoveredAsState()
    val style = if (isIgnoreLocalCompositionLocals) MaterialTheme.typography.body1 else LocalTextStyle.current
    // Disabled is checked first, so a disabled link keeps the faded colour even under the pointer.
    val color = when {
        !isEnabled -> MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.disabled)
        hovered -> LINK_HOVER_COLOR.current
        else -> MaterialTheme.colors.primary
    }
    // indication = null removes the press ripple, which leaves colour and underline as the only
    // feedback.
    Text(
        text = text,
        modifier = modifier
            .hoverable(interactionSource, enabled = isEnabled)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = isEnabled,
                role = Role.Button,
                onClick = onClick
            )
            .pointerHoverIcon(if (isEnabled) PointerIcon.Hand else PointerIcon.Default),
        color = color,
        style = style,
        textDecoration = if (hovered && isEnabled) TextDecoration.Underline else null
    )
}

/**
 * [LinkButton] called with a label and its action.
 */
@Composable
fun LinkButton(label: String, onClick: () -> Unit) {
    LinkButton(text = label, onClick = onClick)
}
