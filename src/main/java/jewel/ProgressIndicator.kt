/*
 * Draws a circular progress indicator with a fixed size and stroke in units. It spins
 * indeterminately when progress is null and otherwise fills to the given fraction.
 */
package jewel

import androidx.compose.foundation.layout.requiredSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun ProgressIndicator(progress: Float? = null, modifier: Modifier = Modifier) {


    // requiredSize ignores incoming constraints, so the indicator stays two units even in a
    // tighter slot.
    val mod = modifier
        .requiredSize(2.unit)

    val stroke: Dp = 0.25.unit

    if (progress == null) {

        CircularProgressIndicator(modifier = mod, strokeWidth = stroke)

    } else {

        CircularProgressIndicator(progress, mod, strokeWidth = stroke)
    }
}
