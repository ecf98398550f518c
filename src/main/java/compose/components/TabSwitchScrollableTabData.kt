package compose.components

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.unit.Density
import compose.components.decorations.defaultTween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TabSwitchScrollableTabData(
    private val scrollState: ScrollState,
    private val coroutineScope: CoroutineScope,
) {
    private var selectedTab: Int? = null

    fun onLaidOut(density: Density, edgeOffset: Int, tabPositions: List<TabSwitchTabPosition>, selectedTab: Int) {
        // Animate if the new tab is different from the old tab, or this is called for the first
        // time (i.e selectedTab is `null`).
        if (this.selectedTab != selectedTab) {
            this.selectedTab = selectedTab
            tabPositions.getOrNull(selectedTab)?.let {
                // Scrolls to the selected tab, trying to place it in the center of the
                // screen or as close to the center as possible.
                val calculatedOffset = it.calculateTabOffset(density, edgeOffset, tabPositions)
                coroutineScope.launch {
                    scrollState.animateScrollTo(
                        calculatedOffset,
                        animationSpec = defaultTween()
                    )
                }
            }
        }
    }

    private fun TabSwitchTabPosition.calculateTabOffset(density: Density, edgeOffset: Int, tabPositions: List<TabSwitchTabPosition>): Int {
        val totalTabRowWidth = with(density) { tabPositions.last().right.roundToPx() } + edgeOffset
        val visibleWindowWidth = totalTabRowWidth - scrollState.maxValue
        val tabOffset = with(density) { left.roundToPx() }
        val scrollerCenter = visibleWindowWidth / 2
        val tabWidth = with(density) { width.roundToPx() }
        val centeredTabOffset = tabOffset - (scrollerCenter - tabWidth / 2)
        // How much space we have to scroll. If the visible width is <= the total width then
        // there is no space to scroll.
        val availableSpace = (totalTabRowWidth - visibleWindowWidth).coerceAtLeast(0)
        return centeredTabOffset.coerceIn(0, availableSpace)
    }
}
