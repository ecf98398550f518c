package views

import androidx.compose.runtime.MutableState

internal class AuthenticationWarningExpandClick(private val expandedState: MutableState<Boolean>) : () -> Unit {
    public override operator fun invoke(): Unit {
        expandedState.value = true
    }
}
