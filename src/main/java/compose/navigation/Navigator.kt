/*
 * Declares the screen-navigation contract and three app-wide Ctrl shortcuts, for checking for
 * updates, opening settings and quitting. Each shortcut calls through MainMenuActions, whose no-op
 * defaults are replaced when the window is built, so a shortcut pressed before that does nothing.
 */
package compose.navigation

import androidx.compose.ui.input.key.Key
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import compose.Shortcut
import kotlinx.coroutines.flow.StateFlow
import navigation.Screen

interface Navigator {
    val current: StateFlow<Screen>
    val previousScreen: StateFlow<Screen?>
    val mainPageTab: Tab

    fun navigate(screen: Screen, force: Boolean = false, generator: UIGenerator = UIGenerator.MOUSE)

    fun changeTab(tab: Tab)

    fun back(force: Boolean = false, generator: UIGenerator = UIGenerator.MOUSE)
}

/** What the main menu's shortcuts run; the window binds these when it is built. */
object MainMenuActions {
    /**
     * Each lambda is read at the moment its shortcut fires, so rebinding one later changes what an
     * existing Shortcut does.
     */
    var checkForUpdates: () -> Unit = {}
    var openSettings: () -> Unit = {}
    var quit: () -> Unit = {}
}

val checkForUpdates = Shortcut(Key.U, ctrl = true, label = "Ctrl+U") { MainMenuActions.checkForUpdates() }

val navigateToSettings = Shortcut(Key.Comma, ctrl = true, label = "Ctrl+,") { MainMenuActions.openSettings() }

val quitApp = Shortcut(Key.Q, ctrl = true, label = "Ctrl+Q") { MainMenuActions.quit() }
