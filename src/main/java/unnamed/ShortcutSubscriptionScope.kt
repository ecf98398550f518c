package unnamed

import compose.ApplicationWindow
import compose.Shortcut

/**
 * Receiver of [DisposableShortcutSubscription]'s block: each shortcut added here is registered with the window
 * and remembered in [shortcuts], so that it is removed again when the block leaves composition.
 */
class ShortcutSubscriptionScope(
    private val shortcuts: MutableList<Shortcut>,
    private val window: ApplicationWindow
) {
    fun add(shortcut: Shortcut) {
        window.addShortcut(shortcut)
        shortcuts.add(shortcut)
    }
}
