/*
 * A plain callback object that closes the connect-service dialog, then cancels the pending Space
 * login.
 */
package compose.components

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.accounts.SpaceAccountProvider

internal class CancelServiceLogin(
    val provider: SpaceAccountProvider,
    val connectServiceDialogState: MutableState<Boolean>
) : () -> Unit {

    override operator fun invoke() {
        setConnectServiceDialogState(state = this.connectServiceDialogState, value = false)
        this.provider.cancelLogin()
    }
}
