package compose

import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

data class Shortcut(val key: Key, val ctrl: Boolean, val label: String, val action: () -> Unit)

/**
 * The app's main window: the Compose window once it is shown, and the keyboard shortcuts
 * that the screens register while they are shown.
 */
class ApplicationWindow {
    var window: ComposeWindow? = null

    private val shortcuts = mutableListOf<Shortcut>()

    fun addShortcut(shortcut: Shortcut) {
        shortcuts += shortcut
    }

    fun removeShortcut(shortcut: Shortcut) {
        shortcuts -= shortcut
    }

    /** Runs the latest registered shortcut matching a key press; true when one ran. */
    fun onKeyEvent(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        val ctrl = event.isCtrlPressed || event.isMetaPressed
        val shortcut = shortcuts.lastOrNull { it.key == event.key && it.ctrl == ctrl } ?: return false
        shortcut.action()
        return true
    }
}
