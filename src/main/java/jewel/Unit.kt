/*
 * Converts grid steps to dp at 8.dp per step; for example, 1.5.unit is 12.dp.
 */
package jewel

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// The layout grid step: 1 unit = 8.dp
private const val UNIT_DP = 8

val Int.unit: Dp
    /**
     * The JVM name avoids a clash with getUnit(Int) below, whose signature the default getter
     * would share.
     */
    @JvmName("intUnit") get() = (this * UNIT_DP).dp

val Double.unit: Dp
    get() = (this * UNIT_DP).dp

val Float.unit: Dp
    get() = (this * UNIT_DP).dp

fun getUnit(n: Int): Dp = n.unit
