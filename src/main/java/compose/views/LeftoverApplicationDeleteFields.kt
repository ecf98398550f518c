/*
 * Fills the usage-statistics fields for deleting one application's leftover directories. The
 * action is set to delete, the generator to mouse, and the tool type and version are copied from
 * the given application. It serves as a setter of type (UILeftoverDirectories) -> Unit.
 */
package compose.views

import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo
import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.fus.FusFieldDescriptions

class LeftoverApplicationDeleteFields(
    private val application: LeftoverIDEDirectoryInfo.Companion.Application
) : (FusFieldDescriptions.UILeftoverDirectories) -> Unit {
    override fun invoke(directories: FusFieldDescriptions.UILeftoverDirectories) {
        directories.action = FusEnums.UIAction.DELETE
        directories.generator = FusEnums.UIGenerator.MOUSE
        directories.tool = application.applicationType
        directories.version = application.version
    }
}
