/*
 * Adds a tag's content to the annotated string as a monospace span; hasFocus is ignored, so focus
 * never changes how it looks.
 */
package compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.withStyle

internal class PreformattedTag(override val id: String, override val content: String) : Tag {
    override val name: TagName
        get() = TagName.Preformatted

    @Composable
    override fun annotate(builder: AnnotatedString.Builder, hasFocus: Boolean) {
        builder.withStyle(SpanStyle(fontFamily = FontFamily.Monospace)) {
            append(content)
        }
    }
}
