/*
 * Pairs a tool's key with an enter action and composable content.
 */
package compose.components

import androidx.compose.runtime.Composable

import com.jetbrains.toolbox.datamodel.ApplicationIdAndChannel

data class ToolItem(
    val key: ApplicationIdAndChannel,
    val onEnter: () -> Unit,
    val content: @Composable (Boolean, (ToolUninstallInfo) -> Unit) -> Unit
)
