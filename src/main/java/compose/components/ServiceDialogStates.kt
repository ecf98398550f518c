package compose.components

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.datamodel.ServiceInstance

/** Shows (true) or hides (false) the dialog connecting a service. */
fun setConnectServiceDialogState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** Shows the dialog disconnecting [value], or hides it (null). */
fun setDisconnectServiceDialogState(state: MutableState<ServiceInstance?>, value: ServiceInstance?) {
    state.value = value
}
