package compose.components.form

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import compose.jewel.TooltipArea
import jewel.Input
import jewel.Label

/**
 * A labelled field holding a folder path; every change of the text is handed to [onTextFieldResult].
 * [placeholder] shows while it is empty, [tooltip] while the pointer rests on it.
 */
@Composable
fun PathInput(
    path: String,
    label: String,
    onTextFieldResult: (String) -> Unit,
    testTag: String,
    placeholder: String? = null,
    tooltip: String? = null,
    modifier: Modifier = Modifier
) {
    Field(
        label = { Label(label) },
        input = {
            val input = @Composable {
                Input(
                    value = path,
                    onValueChange = onTextFieldResult,
                    modifier = Modifier.fillMaxWidth().testTag(testTag),
                    placeholder = placeholder
                )
            }
            if (tooltip.isNullOrEmpty()) {
                input()
            } else {
                TooltipArea(tooltip = tooltip, content = input)
            }
        },
        modifier = modifier
    )
}
