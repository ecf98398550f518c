package views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import compose.Shortcut
import compose.components.decorations.SecondaryText
import jewel.unit

/**
 * A menu entry: the [text] and, at the row's end, the key combination of the [shortcut]; clicking runs the shortcut's action.
 */
@Composable
fun RowScope.MenuItemWithHotkey(text: String, shortcut: Shortcut) {
    Row(
        modifier = Modifier.weight(1f).clickable(onClick = shortcut.action),
        horizontalArrangement = Arrangement.spacedBy(2.unit, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text, modifier = Modifier.weight(1f))
        SecondaryText(shortcut.label)
    }
}
