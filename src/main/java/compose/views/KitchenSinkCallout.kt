/*
 * Shows a dismissible callout in a gallery row, with its visibility held in a remembered Boolean
 * that starts true. The Close link gets CalloutClose built from that state, and the replacement
 * link sets the state back to true through setCalloutState. Each write recomposes invoke, which
 * switches to the other branch.
 */
package compose.views

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import compose.components.LinkButton
import jewel.unit

/** A callout with a close link; once closed, a link shows it again. */
internal object KitchenSinkCallout {
    /**
     * Writing a MutableState value schedules recomposition of everything that read it, here the
     * branch choice in invoke.
     */
    fun setCalloutState(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    @Composable
    operator fun invoke(scope: RowScope) {
        // remember keeps the flag across recompositions but not after invoke leaves the
        // composition, so the callout starts visible again when it comes back.
        val calloutState = remember { mutableStateOf(true) }
        if (calloutState.value) {
            Row(
                modifier = Modifier
                    .border(1.dp, MaterialTheme.colors.primary, RoundedCornerShape(1.unit))
                    .padding(1.unit),
                horizontalArrangement = Arrangement.spacedBy(2.unit),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Callout")
                LinkButton("Close", onClick = CalloutClose(calloutState))
            }
        } else {
            // Shown only while the callout is closed; clicking it writes true and the bordered row
            // returns.
            LinkButton("Show callout") { setCalloutState(calloutState, true) }
        }
    }
}
