/*
 * Handles pointer events on the copy tooltip. A position local to the popup is shifted by the
 * popup's recorded offset into window space, then checked against the button's bounds.
 */
package components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import kotlinx.coroutines.Job

internal class CopyTooltipPopupPointerHandler(
    private val popupPosition: MutableState<Offset>,
    private val parentBounds: MutableState<Rect>,
    private val defaultTooltipText: String,
    private val showingJob: MutableState<Job?>,
    private val isVisible: MutableState<Boolean>,
    private val tooltipText: MutableState<String>
) : Function2<AwaitPointerEventScope, PointerEvent, Unit> {
    override fun invoke(
        scope: AwaitPointerEventScope,
        event: PointerEvent
    ) {
        // Pointer position shifted by the popup's own position
        val windowPosition = popupPosition.value + event.getPosition()
        // Example: a popup recorded at (250, 45) and a pointer at (10, 5) give (260, 50). That is
        // outside button bounds ending at y 40, so the tooltip hides.
        hideIfNotHovered(
            parentBounds,
            defaultTooltipText,
            showingJob,
            isVisible,
            tooltipText,
            windowPosition
        )
    }
}
