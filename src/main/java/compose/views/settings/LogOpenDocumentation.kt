/*
 * Callable that, when run, logs one website-open UI counter event through logVararg, with
 * OpenDocumentationAction filling in the event's fields.
 */
package compose.views.settings

import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.manager.StatisticsManager

class LogOpenDocumentation(
    private val statisticsManager: StatisticsManager,
) : () -> Unit {
    override operator fun invoke() {
        statisticsManager.logger.logVararg(
            Fus.Counters.UI.toolOpenWebsite,
            OpenDocumentationAction
        )
    }
}
