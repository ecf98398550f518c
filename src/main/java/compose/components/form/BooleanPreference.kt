/*
 * Renders one on/off row of a settings form: a checkbox with a caption that only appears when
 * there is text for it. The checked state comes only from selected, and onSelectionChanged hands
 * each toggle to the caller.
 */
package compose.components.form

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import compose.components.decorations.SecondaryText
import jewel.Checkbox
import jewel.unit

/** A setting that is on or off: a checkbox with its [label] and, below, an optional [description]. */
@Composable
fun BooleanPreference(
    label: String,
    selected: Boolean,
    onSelectionChanged: (Boolean) -> Unit,
    description: String? = null,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.fillMaxWidth().padding(vertical = 1.unit)) {
        Checkbox(label, selected, onSelectionChanged)
        // Both null and an empty string skip the caption, so no indented blank line is left under
        // the checkbox.
        if (!description.isNullOrEmpty()) {
            SecondaryText(
                text = description,
                style = MaterialTheme.typography.caption,
                modifier = Modifier.padding(start = 4.unit)
            )
        }
    }
}
