/*
 * Suspending wrapper that passes the mutable list of leftover directories to
 * ApplicationDiskUsage.removeLeftoverIDEDirs.
 */
package compose.views

import com.jetbrains.toolbox.ApplicationDiskUsage
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo

suspend fun removeLeftoverIDEDirectories(
    diskUsageManager: ApplicationDiskUsage,
    infos: MutableList<LeftoverIDEDirectoryInfo>
) {
    diskUsageManager.removeLeftoverIDEDirs(infos)
}
