package jewel

import androidx.compose.foundation.layout.Column
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import kotlinx.coroutines.delay

/**
 * A one-line text field.
 * [placeholder] (or [emptyText]) shows while the field is empty, [placeholderTrailing] at the field's end,
 * [description] below it (in the error colour when [error]).
 * Within a [LocalOnInputEventDelay] greater than 0 the new value is reported only once typing pauses that long.
 */
@Composable
fun Input(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    placeholderTrailing: String? = null,
    emptyText: String? = null,
    description: String? = null,
    error: Boolean = false,
    readOnly: Boolean = false,
    enabled: Boolean = true
) {
    val delayMillis = LocalOnInputEventDelay.current
    val latestOnValueChange by rememberUpdatedState(onValueChange)
    // the typed text while its report is delayed; follows [value] whenever the caller changes it
    var text by remember(value) { mutableStateOf(value) }
    if (delayMillis > 0) {
        LaunchedEffect(text) {
            if (text != value) {
                delay(delayMillis)
                latestOnValueChange(text)
            }
        }
    }
    val hint = placeholder ?: emptyText
    Column(modifier) {
        OutlinedTextField(
            value = if (delayMillis > 0) text else value,
            onValueChange = { if (delayMillis > 0) text = it else onValueChange(it) },
            singleLine = true,
            readOnly = readOnly,
            enabled = enabled,
            isError = error,
            placeholder = hint?.let { { Text(it) } },
            trailingIcon = placeholderTrailing?.let {
                {
                    Text(it, color = LocalContentColor.current.copy(alpha = ContentAlpha.medium))
                }
            }
        )
        if (description != null) {
            Text(
                text = description,
                style = MaterialTheme.typography.caption,
                color = if (error) MaterialTheme.colors.error else LocalContentColor.current.copy(alpha = ContentAlpha.medium)
            )
        }
    }
}
