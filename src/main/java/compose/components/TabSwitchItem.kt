package compose.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import jewel.unit

/** Padding around a [TabSwitch] tab's content. */
val defaultTabSwitchContentPadding: PaddingValues = PaddingValues(top = 2.unit)

/**
 * One tab of a [TabSwitch]: what its header shows ([tabContent], drawn in the style the switch hands it,
 * an optional [badge] and [tooltip]) and the [content] shown while it is selected.
 */
interface TabSwitchItem {
    val tabContent: @Composable (TextStyle) -> Unit
    val modifier: Modifier
    val badge: String?
    val tooltip: (@Composable () -> Unit)?
    val scrollable: Boolean
    val enabled: Boolean
    val contentPadding: PaddingValues
    val content: @Composable () -> Unit
}
