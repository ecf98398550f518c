/*
 * Moves a shared selected-tab index back by one on each click, and never goes below 0.
 */
package compose.views

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

internal class KitchenSinkPreviousTab(
    private val selectedIndexStateDelegate: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        selectedIndex = (selectedIndex - 1).coerceAtLeast(0)
    }

    /**
     * Reads and writes go through the MutableState, so any tab switch sharing that state
     * recomposes.
     */
    private var selectedIndex by selectedIndexStateDelegate
}
