/*
 * Draws a text that copies itself to the clipboard on click and shows a delayed tooltip under it.
 * The composable owns the shared state: button and popup positions, the pending show job,
 * visibility and tooltip text. It hands the same state objects to two pointer handlers. Enter
 * starts a delayed show, and a click shows the copied text at once. Exit on the button, or any
 * pointer event on the tooltip, hides it once the pointer, mapped to window coordinates, is
 * outside the button's bounds.
 */
package components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import com.jetbrains.toolbox.demo.LocalI18n
import jewel.unit
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.tinylog.kotlin.Logger
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection

// How long the pointer rests on the button before the tooltip shows
private const val TOOLTIP_DELAY_MILLIS = 500L

/**
 * Shows [value] in [color]; a click copies it to the system clipboard. While the pointer rests on it a tooltip
 * says [contentDescription], and "Copied" once copied.
 */
@Composable
fun CopyToClipboardButton(
    value: String,
    contentDescription: String,
    color: Color = LocalContentColor.current,
    modifier: Modifier = Modifier
) {
    val copiedText = LocalI18n.current.tr("Copied")
    val scope = rememberCoroutineScope()
    // Holds the text's window-space bounds, refreshed on each layout. The hide check tests window
    // positions against it.
    val parentBounds = remember { mutableStateOf(Rect.Zero) }
    val parentPosition = remember { mutableStateOf(Offset.Zero) }
    // Written by the tooltip's position provider, so pointer positions inside the popup can be
    // shifted into window space.
    val popupPosition = remember { mutableStateOf(Offset.Zero) }
    // Non-null only while a delayed show is pending, which stops a second Enter from starting
    // another delay.
    val showingJob = remember { mutableStateOf<Job?>(null) }
    val isVisible = remember { mutableStateOf(false) }
    // Keyed on contentDescription so a new description resets the text. A click switches it to the
    // copied text until the tooltip hides.
    val tooltipText = remember(contentDescription) { mutableStateOf(contentDescription) }
    // pointer events on the button itself, in the button's coordinates
    val onButtonEvent = remember(contentDescription) {
        CopyTooltipButtonPointerHandler(parentPosition, parentBounds, contentDescription, showingJob, isVisible, tooltipText)
    }
    // pointer events on the tooltip, in the tooltip's coordinates
    val onPopupEvent = remember(contentDescription) {
        CopyTooltipPopupPointerHandler(popupPosition, parentBounds, contentDescription, showingJob, isVisible, tooltipText)
    }

    Box(modifier = modifier) {
        Text(
            text = value,
            color = color,
            modifier = Modifier
                .onGloballyPositioned {
                    parentBounds.value = it.boundsInWindow()
                    // topLeft is what the button handler adds to event positions, which are local
                    // to the text.
                    parentPosition.value = parentBounds.value.topLeft
                }
                .pointerInput(onButtonEvent) {
                    awaitPointerEventScope {
                        while (true) {
                            val event = awaitPointerEvent()
                            when (event.type) {
                                // Enter does nothing while the tooltip is visible or a show is
                                // pending. Example: the pointer enters and leaves within 500 ms,
                                // so Exit cancels the job and nothing shows.
                                PointerEventType.Enter -> if (!isVisible.value && showingJob.value == null) {
                                    showingJob.value = scope.launch {
                                        delay(TOOLTIP_DELAY_MILLIS)
                                        isVisible.value = true
                                        showingJob.value = null
                                    }
                                }

                                // Other event types, presses and moves included, have no effect in
                                // this loop.
                                PointerEventType.Exit -> onButtonEvent(this, event)
                            }
                        }
                    }
                }
                .clickable(role = Role.Button) {
                    copyToClipboard(value)
                    // The pending show is cancelled and cleared, because the click shows the
                    // tooltip now and the delayed show would only repeat it.
                    showingJob.value?.cancel()
                    showingJob.value = null
                    tooltipText.value = copiedText
                    isVisible.value = true
                }
                .pointerHoverIcon(PointerIcon.Hand)
                .semantics { this.contentDescription = contentDescription }
        )
        // The popup exists only while visible, so hiding removes it from composition.
        if (isVisible.value) {
            CopyTooltip(tooltipText, popupPosition, onPopupEvent)
        }
    }
}

// The tooltip below the button; remembers where it is placed so that its pointer events can be mapped to the window
@Composable
private fun CopyTooltip(
    tooltipText: MutableState<String>,
    popupPosition: MutableState<Offset>,
    onPopupEvent: CopyTooltipPopupPointerHandler
) {
    // Half a unit serves as the tooltip's elevation, its corner radius and its vertical text
    // padding.
    val gap = 0.5.unit
    val positionProvider = remember(popupPosition) {
        object : PopupPositionProvider {
            override fun calculatePosition(
                anchorBounds: IntRect,
                windowSize: IntSize,
                layoutDirection: LayoutDirection,
                popupContentSize: IntSize
            ): IntOffset {
                // The popup starts at the anchor's left edge, pulled left to fit the window width
                // but never past 0. Example: window 400, popup 150 and anchor left 300 give x =
                // 250.
                val x = anchorBounds.left.coerceAtMost(windowSize.width - popupContentSize.width).coerceAtLeast(0)
                // The popup sits a quarter of the anchor's height below the anchor's bottom.
                // Example: bottom 40 and height 20 give y = 45.
                val y = anchorBounds.bottom + (anchorBounds.height / 4)
                // Recorded on each placement so the popup handler can map its local positions to
                // the window.
                popupPosition.value = Offset(x.toFloat(), y.toFloat())
                return IntOffset(x, y)
            }
        }
    }
    Popup(popupPositionProvider = positionProvider) {
        Surface(
            elevation = gap,
            shape = RoundedCornerShape(gap),
            modifier = Modifier.pointerInput(onPopupEvent) {
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent()
                        onPopupEvent(this, event)
                    }
                }
            }
        ) {
            Text(
                text = tooltipText.value,
                modifier = Modifier.padding(horizontal = 1.unit, vertical = gap),
                style = MaterialTheme.typography.body2
            )
        }
    }
}

private fun copyToClipboard(value: String) {
    try {
        // Clipboard failures, such as having no clipboard in a headless environment, are logged
        // rather than thrown.
        Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(value), null)
    } catch (e: Exception) {
        Logger.warn(e) { "Could not copy to the clipboard" }
    }
}
