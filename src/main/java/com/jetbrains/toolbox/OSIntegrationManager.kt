package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import kotlinx.coroutines.launch
import org.tinylog.kotlin.Logger
import java.io.File

/**
 * Opens links and folders with the desktop's opener (xdg-open, when [useOpener] and it is on the PATH).
 * Every url/path asked for is kept in [opened], newest last.
 */
class OSIntegrationManager(
    private val applicationManager: ApplicationManager,
    private val useOpener: Boolean = true,
) {
    private val openedItems = ArrayList<String>()

    val opened: List<String>
        get() = synchronized(openedItems) { openedItems.toList() }

    val fileManagerName: String = "Files"

    fun openUrl(url: String) = open(url)

    fun openPath(path: String) = open(path)

    /** Deletes the tool's shell script when [deleteFile] and clears its script name. */
    fun removeShellScriptEntry(tool: ApplicationManagerModelLocalEntryModel, deleteFile: Boolean) {
        tool.settings?.shellScript = null
        applicationManager.launch { applicationManager.removeShellScriptEntry(tool.channelId, deleteFile) }
    }

    private fun open(target: String) {
        synchronized(openedItems) { openedItems.add(target) }
        Logger.info { "Opening $target" }
        val opener = System.getenv("PATH").orEmpty().split(File.pathSeparator)
            .map { File(it, "xdg-open") }.firstOrNull { it.canExecute() }
        if (!useOpener || opener == null) return
        try {
            ProcessBuilder(opener.path, target).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        } catch (e: Exception) {
            Logger.error(e, "Cannot open $target")
        }
    }
}

/** Where the tools' launcher scripts go by default: `<home>/scripts`. */
class OSShellLaunchersPathResolver(private val home: File = AppPaths.home) {
    fun resolveShellLinksTargetFolder(): String? = File(home, "scripts").path
}
