/*
 * Handles a purge click by closing the dialog, then starting a coroutine in the application
 * manager's scope that sets the removing flag around purging old versions.
 */
package compose.views.settings.components

import androidx.compose.runtime.MutableState

import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator

import kotlinx.coroutines.launch

internal class ToolsSectionPurgeClick(
        private val applicationManager: ApplicationManager,
        private val dialogState: MutableState<Boolean>,
        private val removingState: MutableState<Boolean>,
) : (UIGenerator) -> Unit {
    override fun invoke(generator: UIGenerator) {
        // The dialog closes immediately, before the coroutine runs, so it is hidden even while the
        // purge is still working.
        dialogState.value = false
        applicationManager.launch {
            // The removing flag is cleared only once the purge has completed normally
            removingState.value = true
            applicationManager.purgeOldVersions(false)
            removingState.value = false
        }
    }
}
