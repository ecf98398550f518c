/*
 * Click callback that expands an authentication warning by setting its shared state to true.
 */
package views

import androidx.compose.runtime.MutableState

internal class AuthenticationWarningExpandClick(private val expandedState: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() {
        expandedState.value = true
    }
}
