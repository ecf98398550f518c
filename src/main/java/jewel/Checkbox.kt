/*
 * Draws a checkbox followed by its text in one row, and the row carries the toggle behaviour.
 */
package jewel

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

/**
 * A checkbox with its text; clicking the text toggles it too.
 */
@Composable
fun Checkbox(
    text: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // The toggleable row handles clicks and checkbox semantics for both the box and the text.
    Row(
        modifier = Modifier.toggleable(value = checked, role = Role.Checkbox, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null callback leaves the box without its own click handling, so one click toggles only
        // once.
        Checkbox(checked = checked, onCheckedChange = null)
        Spacer(Modifier.width(0.5.unit))
        Text(text)
    }
}
