/*
 * Wraps removal of a fixed list of leftover IDE directories as a suspending function value that
 * receives a coroutine scope, delegating the deletion to the disk usage manager.
 */
package compose.views

import com.jetbrains.toolbox.ApplicationDiskUsage
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo
import kotlinx.coroutines.CoroutineScope

internal class LeftoverDirectoriesRemoval(
    private val diskUsageManager: ApplicationDiskUsage,
    private val leftoverIDEDirectoryInfos: List<LeftoverIDEDirectoryInfo>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        diskUsageManager.removeLeftoverIDEDirs(leftoverIDEDirectoryInfos)
    }
}
