package compose.views

import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UILeftoverDirectories

internal object LeftoverDirectoryFields : Function1<UILeftoverDirectories, Unit> {
    /**
     * Fills a leftover-directories statistics event, marking it as a delete action triggered by
     * mouse and covering all directories.
     */
    override fun invoke(it: UILeftoverDirectories) {
        // Record the user's decision to delete these leftovers
        it.action = UIAction.DELETE
        it.generator = UIGenerator.MOUSE
        it.all = true
    }
}
