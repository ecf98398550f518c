/*
 * Bundles an application id and channel with a display name and icon string.
 */
package compose.components

import com.jetbrains.toolbox.datamodel.ApplicationIdAndChannel

internal data class ToolEntryForCloning(
    val applicationIdAndChannel: ApplicationIdAndChannel,
    val name: String,
    val icon: String
)
