package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.tinylog.kotlin.Logger
import java.io.File
import java.time.Instant
import kotlin.coroutines.CoroutineContext

/**
 * Finds the configuration/cache folders (`<ProductCode><version>`, e.g. `CodeEditor2023.3`, at most two levels
 * below [folder]) of tool versions that are not installed, and removes them on request.
 */
class ApplicationDiskUsage(
    private val applicationManager: ApplicationManager,
    private val folder: File = AppPaths.leftovers,
) : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Default

    private val _leftovers = MutableStateFlow<List<LeftoverIDEDirectoryInfo>>(emptyList())
    val leftovers: StateFlow<List<LeftoverIDEDirectoryInfo>> = _leftovers.asStateFlow()

    suspend fun refresh() {
        val feed = applicationManager.ensureFeed()
        val installed = applicationManager.installed.value.map { it.feedItem.applicationType to it.feedItem.majorVersion.name }.toSet()
        _leftovers.value = withContext(Dispatchers.IO) {
            candidates(folder, 2).mapNotNull { directory ->
                val match = NAME.matchEntire(directory.name) ?: return@mapNotNull null
                val (code, version) = match.destructured
                val tool = feed?.tools?.firstOrNull { it.code == code }
                val type = tool?.type ?: code.lowercase()
                if ((type to version) in installed) return@mapNotNull null
                val files = directory.walkTopDown().toList()
                LeftoverIDEDirectoryInfo(
                    directory = directory,
                    size = files.filter { it.isFile }.sumOf { it.length() },
                    lastModified = Instant.ofEpochMilli(files.maxOf { it.lastModified() }),
                    application = LeftoverIDEDirectoryInfo.Companion.Application(
                        fullName = "${tool?.name ?: code} $version",
                        displayName = tool?.name ?: code,
                        applicationType = type,
                        version = version
                    )
                )
            }.sortedByDescending { it.lastModified }
        }
    }

    suspend fun removeLeftoverIDEDirs(infos: List<LeftoverIDEDirectoryInfo>) {
        withContext(Dispatchers.IO) {
            for (info in infos) {
                if (!info.directory.deleteRecursively()) Logger.warn { "Cannot delete all of ${info.directory}" }
            }
        }
        refresh()
    }

    private fun candidates(parent: File, depth: Int): List<File> =
        parent.listFiles()?.filter { it.isDirectory }.orEmpty().flatMap {
            if (NAME.matches(it.name)) listOf(it) else if (depth > 1) candidates(it, depth - 1) else emptyList()
        }

    private companion object {
        val NAME = Regex("([A-Za-z]+)(\\d{4}\\.\\d+)")
    }
}
