/*
 * Logs a services-tab register action to the services counter when invoked with the triggering
 * generator, and RegisterServiceActionBuilder fills in the event's fields.
 */
package compose.components

import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.manager.StatisticsManager

internal class LogServiceRegister(
    val statisticsManager: StatisticsManager
) : (UIGenerator) -> Unit {

    override operator fun invoke(eventGenerator: UIGenerator) {
        statisticsManager.logger.logVararg(Fus.Counters.UI.servicesActions, RegisterServiceActionBuilder(eventGenerator = eventGenerator))
    }
}
