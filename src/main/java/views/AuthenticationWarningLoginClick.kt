package views

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.accounts.JetBrainsAccountProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AuthenticationWarningLoginClick(private val jba: JetBrainsAccountProvider, private val expandedState: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke(): Unit {
                expandedState.value = false
                (jba as CoroutineScope).launch {
                    jba.initiateLogin()
                }
    }
}
