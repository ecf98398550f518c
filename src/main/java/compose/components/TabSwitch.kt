/*
 * Shows a horizontally scrolling row of tab headers, a divider, and the selected tab's content
 * below. TabSwitch holds no selection state: it draws the tab at selectedIndex and reports header
 * clicks through onSelectedIndexChanged with a mouse generator. TabHeaders measures and places the
 * headers itself, records each header's offset and width, and hands these with the selected index
 * to a TabSwitchScrollableTabData on every placement pass. TabHeader draws one header with its
 * colours, badge, underline and optional tooltip.
 */
package compose.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import jewel.unit

/**
 * A row of tab headers (scrolling sideways when they do not fit, keeping the selected one in view)
 * above the selected tab's content. A click on a header reports its index.
 */
@Composable
fun TabSwitch(
    tabs: List<TabSwitchItem>,
    selectedIndex: Int,
    onSelectedIndexChanged: (Int, UIGenerator) -> Unit,
    modifier: Modifier = Modifier,
    spacing: Dp = 1.unit,
) {
    Column(modifier) {
        TabHeaders(tabs, selectedIndex, onSelectedIndexChanged, spacing)
        Divider()
        // An index outside the list, such as -1 or tabs.size, leaves only the headers and the
        // divider.
        val selected = tabs.getOrNull(selectedIndex) ?: return@Column
        // weight with fill = false lets the content take at most the height left under the
        // headers, without being stretched to fill it.
        Box(Modifier.weight(1f, fill = false).padding(selected.contentPadding)) {
            if (selected.scrollable) {
                // BoxWithConstraints exposes the incoming constraints, which the branch below
                // needs because Compose rejects a vertical scroll measured with an unbounded
                // maximum height.
                BoxWithConstraints {
                    // scrolls itself only where its height is bounded (not inside another vertical scroll)
                    if (constraints.hasBoundedHeight) {
                        Column(Modifier.verticalScroll(rememberScrollState())) { selected.content() }
                    } else {
                        selected.content()
                    }
                }
            } else {
                selected.content()
            }
        }
    }
}

@Composable
private fun TabHeaders(
    tabs: List<TabSwitchItem>,
    selectedIndex: Int,
    onSelectedIndexChanged: (Int, UIGenerator) -> Unit,
    spacing: Dp
) {
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    // Keyed on the scroll state and the coroutine scope, so the helper is rebuilt only when either
    // of them changes and otherwise keeps what it holds between layouts.
    val scrollableTabData = remember(scrollState, coroutineScope) {
        TabSwitchScrollableTabData(scrollState, coroutineScope)
    }
    Layout(
        content = {
            tabs.forEachIndexed { index, tab ->
                TabHeader(tab, index == selectedIndex) { onSelectedIndexChanged(index, UIGenerator.MOUSE) }
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(scrollState)
            .selectableGroup()
    ) { measurables, constraints ->
        val spacingPx = spacing.roundToPx()
        // Zero minimums let each header take its natural size rather than any minimum passed down.
        val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
        // Spacing goes only between headers: widths 80, 100 and 60 with 8 px spacing give 240 + 2
        // × 8 = 256. coerceAtLeast keeps an empty list at 0 instead of minus one spacing, and
        // height likewise falls back to 0.
        val width = placeables.sumOf { it.width } + spacingPx * (placeables.size - 1).coerceAtLeast(0)
        val height = placeables.maxOfOrNull { it.height } ?: 0
        val tabPositions = ArrayList<TabSwitchTabPosition>(placeables.size)
        var left = 0
        // Each left edge is the previous one plus that header's width and the spacing, so the
        // example above yields offsets 0, 88 and 196.
        placeables.forEach {
            tabPositions.add(TabSwitchTabPosition(left.toDp(), it.width.toDp()))
            left += it.width + spacingPx
        }
        // The row is never narrower than the incoming minimum width; any extra width is what the
        // horizontal scroll moves across.
        layout(width.coerceAtLeast(constraints.minWidth), height) {
            tabPositions.forEachIndexed { index, position ->
                placeables[index].placeRelative(position.left.roundToPx(), 0)
            }
            // Called inside the placement block, so it receives this pass's positions together
            // with the current selectedIndex.
            scrollableTabData.onLaidOut(this@Layout, 0, tabPositions, selectedIndex)
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun TabHeader(tab: TabSwitchItem, selected: Boolean, onClick: () -> Unit) {
    val header: @Composable () -> Unit = {
        val colors = MaterialTheme.colors
        val alpha = when {
            !tab.enabled -> ContentAlpha.disabled
            selected -> ContentAlpha.high
            else -> ContentAlpha.medium
        }
        val style = MaterialTheme.typography.body1.copy(
            color = (if (selected) colors.primary else colors.onSurface).copy(alpha = alpha),
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
        )
        Box(
            modifier = tab.modifier
                .semantics {
                    // Marks the header as a tab and reports its selection to accessibility
                    // services, within the row's selectableGroup.
                    role = Role.Tab
                    this.selected = selected
                }
                .clickable(enabled = tab.enabled, onClick = onClick)
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 1.5.unit, vertical = 1.unit),
                verticalAlignment = Alignment.CenterVertically
            ) {
                tab.tabContent(style)
                tab.badge?.let { badge ->
                    Spacer(Modifier.width(0.5.unit))
                    Text(
                        text = badge,
                        modifier = Modifier
                            .background(colors.primary, RoundedCornerShape(1.unit))
                            .padding(horizontal = 0.5.unit),
                        color = colors.onPrimary,
                        style = MaterialTheme.typography.caption
                    )
                }
            }
            if (selected) {
                // the selection underline
                Box(Modifier.matchParentSize(), contentAlignment = Alignment.BottomStart) {
                    // matchParentSize sizes this box to the header without changing the header's
                    // own size, and BottomStart pins the thin line to its bottom edge.
                    Spacer(Modifier.fillMaxWidth().height(0.25.unit).background(colors.primary))
                }
            }
        }
    }
    val tooltip = tab.tooltip
    // Only tabs with a tooltip get the TooltipArea wrapper; the others render the header directly.
    if (tooltip != null) {
        TooltipArea(
            tooltip = {
                Surface(elevation = 0.5.unit, shape = RoundedCornerShape(0.5.unit)) {
                    Box(Modifier.padding(1.unit)) { tooltip() }
                }
            }
        ) {
            header()
        }
    } else {
        header()
    }
}
