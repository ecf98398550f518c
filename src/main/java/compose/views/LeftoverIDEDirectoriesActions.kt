/*
 * Holds the handlers behind the leftover IDE directories screen: asking to delete one
 * application's directories, confirming or dismissing that request, confirming or dismissing
 * delete-all, and opening a directory from its tooltip. Confirmation is driven by two states owned
 * by the caller. A nullable application marks a single pending delete, and a boolean marks a
 * pending delete-all. The delete-all handlers reset the boolean to false once they finish.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.ApplicationDiskUsage
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo.Companion.Application
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UILeftoverDirectories
import com.jetbrains.toolbox.manager.StatisticsManager
import compose.components.LinkButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Usage statistics fields of deleting one application's leftover directories. */
internal fun LeftoverApplicationFields(application: Application): (UILeftoverDirectories) -> Unit =
    LeftoverApplicationDeleteFields(application)

/**
 * Builds LeftoverDeleteConfirmed from the screen's data and invokes it at once, recording a mouse
 * click as the source.
 */
internal fun confirmApplicationDelete(
    statisticsManager: StatisticsManager,
    infos: List<LeftoverIDEDirectoryInfo>,
    diskUsageManager: ApplicationDiskUsage,
    application: Application,
    confirmDeleteState: MutableState<Application?>
) {
    LeftoverDeleteConfirmed(statisticsManager, infos, diskUsageManager, application, confirmDeleteState)(UIGenerator.MOUSE)
}

/**
 * Hands the pending application and its state to LeftoverDialogDismissed, with a mouse click as
 * the source.
 */
internal fun dismissApplicationDelete(application: Application, confirmDeleteState: MutableState<Application?>) {
    LeftoverDialogDismissed(application, confirmDeleteState)(UIGenerator.MOUSE)
}

internal fun confirmAllDelete(
    statisticsManager: StatisticsManager,
    leftoverIDEDirectoryInfos: List<LeftoverIDEDirectoryInfo>,
    diskUsage: ApplicationDiskUsage,
    confirmDeleteAllState: MutableState<Boolean>
) {
    // The event is logged before removal is launched. LeftoverDirectoryFields supplies the field
    // values.
    statisticsManager.logger.logVararg(Fus.Counters.UI.leftoverIDEDirectories, LeftoverDirectoryFields)
    // Removal runs as a coroutine launched on diskUsage, so this function returns without waiting.
    // The dialog state is cleared while removal may still be running.
    diskUsage.launch(block = LeftoverDirectoriesRemoval(diskUsage, leftoverIDEDirectoryInfos))
    confirmDeleteAllState.value = false
}

/**
 * Clears the delete-all flag and does nothing else.
 */
internal fun dismissAllDelete(confirmDeleteAllState: MutableState<Boolean>) {
    confirmDeleteAllState.value = false
}

/**
 * Only marks the application as awaiting confirmation. Nothing is deleted until
 * confirmApplicationDelete runs.
 */
internal fun directoryButtonAction(
    application: Application,
    confirmDeleteState: MutableState<Application?>
): () -> Unit = { confirmDeleteState.value = application }

/** A directory's path; clicking it opens the directory in the file manager. */
internal fun tooltipContent(
    info: LeftoverIDEDirectoryInfo,
    statisticsManager: StatisticsManager,
    scope: CoroutineScope,
    osIntegration: OSIntegrationManager
): @Composable () -> Unit = {
    LinkButton(LeftoverIDEDirectoryPaths(info).toString()) {
        // Logged synchronously on click. The field values are taken from the directory's own
        // application.
        statisticsManager.logger.logVararg(Fus.Counters.UI.leftoverIDEDirectories) {
            action = UIAction.OPEN
            generator = UIGenerator.MOUSE
            tool = info.application.applicationType
            version = info.application.version
        }
        // Opening runs in a coroutine from the given scope, so the click handler does not wait for
        // the file manager. The absolute path is passed.
        scope.launch { osIntegration.openPath(info.directory.absolutePath) }
    }
}

/**
 * The message text goes through the i18n lookup of the current composition.
 */
@Composable
internal fun NoDirectoriesMessage() {
    Text(LocalI18n.current.tr("No leftover IDE directories found"))
}
