package components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerEvent
import kotlinx.coroutines.Job

/** Where the pointer is, in the coordinates of the element that got the [PointerEvent]. */
internal fun PointerEvent.getPosition(): Offset = changes.firstOrNull()?.position ?: Offset.Unspecified

/**
 * Hides the copy tooltip (and stops a pending showing) when [position] (in window coordinates) is outside [parentBounds],
 * putting the tooltip text back to [defaultTooltipText] for the next time.
 */
internal fun hideIfNotHovered(
    parentBounds: MutableState<Rect>,
    defaultTooltipText: String,
    showingJob: MutableState<Job?>,
    isVisible: MutableState<Boolean>,
    tooltipText: MutableState<String>,
    position: Offset
) {
    if (position.isSpecified && parentBounds.value.contains(position)) return
    showingJob.value?.cancel()
    showingJob.value = null
    isVisible.value = false
    tooltipText.value = defaultTooltipText
}
