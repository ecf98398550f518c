/*
 * Fills a settings-UI statistics event as a function object, marking it as an open action from the
 * stored generator and choosing the tab from the stored index.
 */
package compose.views.settings

import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusEnums.UITab
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UISettings

class SettingsTabEvent(
    private val eventGenerator: UIGenerator,
    private val newTabIndex: Int
) : (UISettings) -> Unit {

    override fun invoke(event: UISettings) {
        with(event) {
            action = UIAction.OPEN
            generator = eventGenerator
            // Only index 0 selects the settings tab; any other value, negatives included, selects
            // about.
            tab = when (newTabIndex) {
                0 -> UITab.SETTINGS
                else -> UITab.ABOUT
            }
        }
    }
}
