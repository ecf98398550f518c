/*
 * Lays out the settings view as one full-size column stacked from the top left. The column holds
 * an app card built from the given update info, then a divider, then a link list.
 * SettingsToolLinks fills that list and receives the localizer and statistics manager passed in
 * here.
 */
package compose.views.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.manager.StatisticsManager
import components.layout.ViewDelimiter
import compose.components.ToolLinksList
import compose.components.layout.defaultItemContentPadding
import compose.views.settings.components.AppCard
import jewel.unit
import org.xnap.commons.i18n.I18n

@Composable
fun SettingsContent(
    updates: UpdateInfo,
    i18n: I18n,
    statisticsManager: StatisticsManager
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        AppCard(
            updates = updates,
            paddingValues = PaddingValues(
                start = 0.unit,
                top = defaultItemContentPadding.calculateTopPadding(),
                end = 0.unit,
                bottom = defaultItemContentPadding.calculateBottomPadding()
            )
        )

        ViewDelimiter()

        ToolLinksList {
            SettingsToolLinks(i18n, statisticsManager)
        }
    }
}
