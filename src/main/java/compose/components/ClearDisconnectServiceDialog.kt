/*
 * A callback object that closes the disconnect-service dialog by setting its state to null. The
 * generator passed in is ignored.
 */
package compose.components

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.datamodel.ServiceInstance
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator

internal class ClearDisconnectServiceDialog(
    val disconnectServiceDialogState: MutableState<ServiceInstance?>
) : (UIGenerator) -> Unit {

    override operator fun invoke(generator: UIGenerator) {
        setDisconnectServiceDialogState(state = this.disconnectServiceDialogState, value = null)
    }
}
