/*
 * A marked-up text tag that appends its content in bold to an annotated string.
 */
package compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

internal class BoldTag(override val id: String, override val content: String) : Tag {
    override val name: TagName
        get() = TagName.Bold

    @Composable
    override fun annotate(builder: AnnotatedString.Builder, hasFocus: Boolean) {
        // The bold span covers only what is appended inside this block.
        builder.withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
            append(content)
        }
    }
}
