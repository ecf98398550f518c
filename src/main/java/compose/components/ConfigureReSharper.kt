/*
 * Writes a small properties file under the tool's install path naming the tool type, the build and
 * the time of configuration, then logs where it went.
 */
package compose.components

import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.tinylog.kotlin.Logger
import java.io.File
import java.time.Instant

/** Writes the code-analysis extension's configuration file into the tool's folder. */
suspend fun configureReSharper(applicationManager: ApplicationManager, entry: ApplicationManagerModelLocalEntryModel) {
    val file = File(entry.fullPath, "config/resharper.properties")
    // The file work runs on the IO dispatcher, and each call overwrites the previous file.
    withContext(Dispatchers.IO) {
        file.parentFile.mkdirs()
        file.writeText("tool=${entry.feedItem.applicationType}\nbuild=${entry.feedItem.build}\nconfigured=${Instant.now()}\n")
    }
    Logger.info { "Configured ${entry.feedItem.nameAndVersion} in ${applicationManager.toolsFolder}: $file" }
}
