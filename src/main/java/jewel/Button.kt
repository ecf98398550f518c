/*
 * Builds a Material button from flags. A Modifier is assembled from the optional focus, test tag
 * and description settings. Padding and text style are picked from the size flags, and the
 * icon-plus-text content goes into one of three button variants. The result is either wrapped in a
 * TooltipArea or emitted directly.
 */
package jewel

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import compose.jewel.TooltipArea
import androidx.compose.material.Button as MaterialButton
import androidx.compose.material.Icon as MaterialIcon
import androidx.compose.ui.semantics.contentDescription as contentDescriptionProperty

/**
 * A push button: filled in the primary colour when [isDefault], outlined when [isOutline], plain otherwise.
 * [isCompact] and [small] make it tighter; [tooltip] shows a text while the pointer rests on it.
 */
@Composable
fun Button(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier? = null,
    icon: ImageVector? = null,
    iconSpacing: Dp = 1.unit,
    tooltip: String? = null,
    textStyle: TextStyle? = null,
    testTag: String? = null,
    isOutline: Boolean = false,
    isDefault: Boolean = false,
    isEnabled: Boolean = true,
    isFocusable: Boolean = true,
    contentDescription: String? = null,
    isCompact: Boolean = false,
    small: Boolean = false,
) {
    // A null modifier starts from an empty Modifier; each optional setting below is appended only
    // when asked for, in focus, test tag, description order.
    var buttonModifier = modifier ?: Modifier
    if (!isFocusable) {
        // Keeps the button out of keyboard focus traversal while clicks still work.
        buttonModifier = buttonModifier.focusProperties { canFocus = false }
    }
    if (testTag != null) {
        buttonModifier = buttonModifier.testTag(testTag)
    }
    if (contentDescription != null) {
        // Sets the accessibility description on the button itself; the icon below always has a
        // null description.
        buttonModifier = buttonModifier.semantics { contentDescriptionProperty = contentDescription }
    }
    // small wins over isCompact when both are set: small gives 8.dp horizontal by 2.dp vertical,
    // and compact gives 12.dp by 4.dp.
    val contentPadding = when {
        small -> PaddingValues(horizontal = 1.unit, vertical = 0.25.unit)
        isCompact -> PaddingValues(horizontal = 1.5.unit, vertical = 0.5.unit)
        else -> ButtonDefaults.ContentPadding
    }
    // An explicit textStyle always wins; otherwise small buttons use body2 and others use the
    // surrounding text style.
    val style = textStyle ?: if (small) MaterialTheme.typography.body2 else LocalTextStyle.current
    val content: @Composable () -> Unit = {
        if (icon != null) {
            // The icon is 2 units (16.dp) square and is followed by iconSpacing before the text.
            MaterialIcon(icon, contentDescription = null, modifier = Modifier.size(2.unit))
            Spacer(Modifier.width(iconSpacing))
        }
        Text(text, style = style)
    }
    val button: @Composable () -> Unit = {
        when {
            // isDefault is checked first, so with both flags set the filled primary button is
            // used; the plain variant below has no elevation and an 8% onSurface background.
            isDefault -> MaterialButton(
                onClick = onClick,
                modifier = buttonModifier,
                enabled = isEnabled,
                contentPadding = contentPadding
            ) { content() }

            isOutline -> OutlinedButton(
                onClick = onClick,
                modifier = buttonModifier,
                enabled = isEnabled,
                contentPadding = contentPadding
            ) { content() }

            else -> MaterialButton(
                onClick = onClick,
                modifier = buttonModifier,
                enabled = isEnabled,
                contentPadding = contentPadding,
                elevation = null,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.colors.onSurface.copy(alpha = 0.08f),
                    contentColor = MaterialTheme.colors.onSurface
                )
            ) { content() }
        }
    }
    // The tooltip wraps the whole button, so hovering anywhere on it shows the text.
    if (tooltip != null) {
        TooltipArea(tooltip = tooltip, content = button)
    } else {
        button()
    }
}
