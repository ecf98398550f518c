/*
 * Wraps a mutable state as a string callback, so each call stores its argument as the state's
 * value.
 */
package compose.views

import androidx.compose.runtime.MutableState

internal class SelectHandler(
    private val selectedValueState: MutableState<String>
) : (String) -> Unit {

    override fun invoke(value: String) {
        selectedValueState.value = value
    }
}
