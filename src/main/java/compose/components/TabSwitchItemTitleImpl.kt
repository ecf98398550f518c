package compose.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

/**
 * A [TabSwitchItem] whose header is a [title] (marked with "*" when [modified]) with an optional text [tooltip].
 * [closable] is kept for callers; the switch offers no close action.
 */
class TabSwitchItemTitleImpl(
    val title: String,
    tooltip: String? = null,
    val closable: Boolean = false,
    val modified: Boolean = false,
    override val content: @Composable () -> Unit,
) : TabSwitchItem {
    override val tabContent: @Composable (TextStyle) -> Unit = { style ->
        Text(if (modified) "$title *" else title, style = style)
    }
    override val modifier: Modifier = Modifier
    override val badge: String? = null
    override val tooltip: (@Composable () -> Unit)? = if (tooltip.isNullOrEmpty()) null else {
        { Text(tooltip) }
    }
    override val scrollable: Boolean = true
    override val enabled: Boolean = true
    override val contentPadding: PaddingValues = defaultTabSwitchContentPadding
}
