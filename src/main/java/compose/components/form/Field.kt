package compose.components.form

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import jewel.unit

/** One line of a form: the [content] laid out in a row across the form's width. */
@Composable
fun Field(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(vertical = 1.unit),
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

/** A form entry: its [label] above its [input], the input laid out in a row. */
@Composable
fun Field(
    label: @Composable () -> Unit,
    input: @Composable RowScope.() -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.fillMaxWidth().padding(vertical = 1.unit)) {
        label()
        Spacer(Modifier.height(0.5.unit))
        Row(verticalAlignment = Alignment.CenterVertically, content = input)
    }
}
