/*
 * Immutable value bundling a tool's identifiers with a remove flag (default false) and UI
 * generator (default MOUSE).
 */
package compose.components

import com.jetbrains.toolbox.fus.FusEnums.UIGenerator

data class ToolUninstallInfo(

    val name: String,

    val applicationType: String,

    val channelId: String,

    val remove: Boolean = false,

    val eventGenerator: UIGenerator = UIGenerator.MOUSE
)
