package compose.components

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import unnamed.LINK_HOVER_COLOR

/**
 * A link in marked-up text: [isExternal] for an address opened in the browser (ending in an arrow), otherwise an action inside the app.
 */
internal class LinkTag(override val id: String, override val content: String, val isExternal: Boolean) : Tag {
    override val name: TagName
        get() = if (isExternal) TagName.Url else TagName.Link

    @Composable
    override fun annotate(builder: AnnotatedString.Builder, hasFocus: Boolean) {
        val style = if (hasFocus) {
            SpanStyle(color = LINK_HOVER_COLOR.current, textDecoration = TextDecoration.Underline)
        } else {
            SpanStyle(color = MaterialTheme.colors.primary)
        }
        builder.withStyle(style) {
            append(content)
            if (isExternal) {
                append(" \u2197")
            }
        }
    }
}
