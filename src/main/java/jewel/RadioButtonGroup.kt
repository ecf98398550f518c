/*
 * Defines a radio item type and a group that lays its items out in a column. Each row is
 * selectable and compares its item's value with selectedItem by equality. A click only reports the
 * item's value through onAction and changes no state here, so the caller must pass the new
 * selection back in.
 */
package jewel

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role

/**
 * One choice of a [RadioButtonGroup]; [warning] colours its label.
 */
data class RadioItem<T>(
    val label: String,
    val value: T,
    val description: String? = null,
    val warning: Color? = null,
    val enabled: Boolean = true
)

/**
 * A column of radio buttons; the one whose value is [selectedItem] is selected, picking one calls [onAction].
 */
@Composable
fun <T> RadioButtonGroup(
    items: List<RadioItem<T>>,
    selectedItem: T?,
    modifier: Modifier = Modifier,
    onAction: (T) -> Unit
) {
    Column(modifier) {
        items.forEach { item ->
            val selected = item.value == selectedItem
            // The whole row is the click target; a disabled item's row ignores clicks.
            Row(
                modifier = Modifier.selectable(
                    selected = selected,
                    enabled = item.enabled,
                    role = Role.RadioButton,
                    onClick = { onAction(item.value) }
                ),
                verticalAlignment = Alignment.Top
            ) {
                // onClick is null so the radio button does not take clicks meant for the row.
                RadioButton(selected = selected, onClick = null, enabled = item.enabled)
                Spacer(Modifier.width(0.5.unit))
                Column(modifier = Modifier.padding(top = 0.25.unit)) {
                    // Disabled items drop to the disabled alpha, which also applies to the warning
                    // colour when one is set.
                    val alpha = if (item.enabled) ContentAlpha.high else ContentAlpha.disabled
                    Text(
                        text = item.label,
                        color = (item.warning ?: LocalContentColor.current).copy(alpha = alpha)
                    )
                    // Null and empty descriptions both skip the second line; the description's
                    // alpha is medium times the item's alpha, so a disabled item's description is
                    // dimmer still.
                    if (!item.description.isNullOrEmpty()) {
                        Text(
                            text = item.description,
                            style = MaterialTheme.typography.caption,
                            color = LocalContentColor.current.copy(alpha = ContentAlpha.medium * alpha)
                        )
                    }
                }
            }
        }
    }
}
