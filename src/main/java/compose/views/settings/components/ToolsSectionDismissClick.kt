/*
 * Closes the dialog by clearing the shared flag when clicked; the UIGenerator argument is ignored.
 */
package compose.views.settings.components

import androidx.compose.runtime.MutableState

import com.jetbrains.toolbox.fus.FusEnums.UIGenerator

internal class ToolsSectionDismissClick(private val dialogState: MutableState<Boolean>) : (UIGenerator) -> Unit{
    override fun invoke(generator: UIGenerator) {
        dialogState.value = false
    }
}
