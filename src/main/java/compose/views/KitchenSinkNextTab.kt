/*
 * Advances a shared selected-tab index by one on each click, and never moves it past the last of
 * count tabs.
 */
package compose.views

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

internal class KitchenSinkNextTab(
    private val count: Int,
    private val selectedIndexStateDelegate: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // With count 3 and index 2, the value 3 is clamped back to 2, so repeated clicks stay on
        // the last tab.
        selectedIndex = (selectedIndex + 1).coerceAtMost(count - 1)
    }

    private var selectedIndex by selectedIndexStateDelegate
}
