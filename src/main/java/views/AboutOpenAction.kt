/*
 * Records a mouse-driven open of the settings UI, then navigates to the settings screen with the
 * About tab already selected. The event is logged before navigation begins.
 */
package views

import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UISettings
import com.jetbrains.toolbox.manager.StatisticsManager

import compose.navigation.Navigator
import compose.views.settings.SettingsTabs

import navigation.Screen

/**
 * Sets only the action and generator fields on the record passed in by logVararg.
 */
private val selfSettingsLogger: (UISettings) -> Unit =
    {
        it.action = UIAction.OPEN
        it.generator = UIGenerator.MOUSE
    }

internal suspend fun openAbout(
    statisticsManager: StatisticsManager,
    navigator: Navigator
) {
    statisticsManager.logger.logVararg(
        Fus.Counters.UI.selfSettings,
        selfSettingsLogger
    )
    // Uses the same counter as openSettings, so only the chosen tab tells the two paths apart.
    navigator.navigate(Screen.Settings(
        SettingsTabs.About
    ))
}
