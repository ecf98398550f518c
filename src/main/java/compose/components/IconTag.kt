package compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.foundation.text.appendInlineContent

/**
 * An icon in marked-up text: inline content named by [content] (shown as its name where no such content is given).
 */
internal class IconTag(override val id: String, override val content: String) : Tag {
    override val name: TagName
        get() = TagName.Icon

    @Composable
    override fun annotate(builder: AnnotatedString.Builder, hasFocus: Boolean) {
        builder.appendInlineContent(content, content)
    }
}
