package compose.components.form

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** The label part of a form entry: its [content] in a row. */
@Composable
fun LabelEntry(
    content: @Composable RowScope.() -> Unit
) {
    Row(modifier = Modifier, verticalAlignment = Alignment.CenterVertically, content = content)
}
