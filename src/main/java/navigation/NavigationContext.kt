/*
 * Describes one navigation step: the screen left, the screen reached and the triggering UI
 * generator.
 */
package navigation

import com.jetbrains.toolbox.fus.FusEnums

data class NavigationContext(val from: Screen, val to: Screen, val generator: FusEnums.UIGenerator)
