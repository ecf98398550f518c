/*
 * Records one usage-statistics event each time it is invoked: the installed-tools popup was opened
 * by mouse for a manually installed tool. It takes no input and returns nothing.
 */
package compose.components

import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.manager.StatisticsManager

internal class ManuallyInstalledPopupLogger(
    private val statisticsManager: StatisticsManager,
) : () -> Unit {

    override fun invoke() {
        statisticsManager
            .logger
            .logVararg(Fus.Counters.UI.installedToolsPopup) {
                generator = UIGenerator.MOUSE
                manuallyInstalled = true
                action = UIAction.OPEN
            }
    }
}
