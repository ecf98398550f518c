/*
 * Shows the same three items in two ways: a tab switch that tracks the selected index, and a radio
 * group that tracks the selected value. The two selections live in separate remembered states, and
 * nothing here keeps them in step, so choosing a tab leaves the radio choice unchanged.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import compose.components.TabSwitch
import compose.components.TabSwitchItemTitleImpl
import jewel.RadioButtonGroup
import jewel.RadioItem

/** A selector by index (a tab switch) next to a selector by value (radio buttons). */
internal object KitchenSinkSelector {
    private val items = listOf("One", "Two", "Three")

    /**
     * Writing the state recomposes anything that reads it. An index outside 0..2 is stored as
     * given.
     */
    fun selectIndex(state: MutableState<Int>, index: Int) {
        state.value = index
    }

    @Composable
    operator fun invoke(scope: RowScope) {
        // Both states are remembered per composition and start on the first item, "One".
        val selectedIndexState = remember { mutableStateOf(0) }
        val selectedValueState = remember { mutableStateOf(items[0]) }
        // Giving the tab switch a weight of 1 needs the caller's RowScope. The scope is entered
        // for that modifier alone, so the tab switch takes the row's remaining width beside the
        // radio group.
        TabSwitch(
            tabs = items.map { TabSwitchItemTitleImpl(it, closable = false) {} },
            selectedIndex = selectedIndexState.value,
            onSelectedIndexChanged = KitchenSinkSelectorSelect(selectedIndexState),
            modifier = with(scope) { Modifier.weight(1f) },
        )
        RadioButtonGroup(items.map { RadioItem(it, it) }, selectedValueState.value, onAction = SelectHandler(selectedValueState))
    }
}
