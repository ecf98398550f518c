package compose.components.decorations

import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import unnamed.SECONDARY_TEXT_COLOR

/** A text of lesser importance, in the dimmed secondary text colour. */
@Composable
fun SecondaryText(
    text: String,
    style: TextStyle = LocalTextStyle.current,
    modifier: Modifier = Modifier
) {
    Text(text = text, modifier = modifier, color = SECONDARY_TEXT_COLOR.current(), style = style)
}
