/*
 * Lists a remote tool's builds in a lazy, striped list and offers, per row, either an Install
 * button or a menu for an installed copy. Each row looks up the installed entry with the same
 * application type and build in the application manager's installed flow. That flow is collected
 * as state, so rows switch between the two controls when the list changes. Actions first notify
 * the caller or log statistics, then start their work in the application manager's coroutine scope
 * without waiting for it.
 */
package compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteEntryModel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import compose.components.decorations.SecondaryText
import jewel.Button
import jewel.unit
import kotlinx.coroutines.launch
import unnamed.APP_HORIZONTAL_PADDING

/**
 * The builds of a tool, newest first, one per row. A build not installed yet has an Install button
 * ([onInstall] is told, then the build is installed); an installed one has a menu to start it
 * or to install it once more as another instance.
 */
@Composable
fun ToolVersionsGrid(
    model: ApplicationManagerModelRemoteEntryModel,
    modifier: Modifier = Modifier,
    onInstall: (RemoteFeedItem, UIGenerator) -> Unit
) {
    val applicationManager = LocalApplicationManager.current
    // Collecting the flow here recomposes the list whenever the set of installations changes.
    val installed by applicationManager.installed.collectAsState()
    // A faint overlay of the surface text colour at 4% alpha, used on odd rows (index 1, 3, and so
    // on) to stripe the list.
    val stripe = MaterialTheme.colors.onSurface.copy(alpha = 0.04f)
    LazyColumn(modifier = modifier.fillMaxWidth()) {
        // Builds are the item keys, so the lazy list needs them to be unique. The keys also keep
        // each row's remembered state, such as an open menu, with its build when the list changes.
        itemsIndexed(model.versions, key = { _, item -> item.build }) { index, item ->
            val entry = installed.firstOrNull {
                // A build counts as installed only when both the application type and the build
                // match; a match on the build alone is not enough.
                it.feedItem.applicationType == item.applicationType && it.feedItem.build == item.build
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(if (index % 2 == 1) stripe else Color.Transparent)
                    .padding(horizontal = APP_HORIZONTAL_PADDING, vertical = 1.unit)
                    .testTag("version-${item.build}"),
                horizontalArrangement = Arrangement.spacedBy(2.unit),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) takes the leftover width, so the button or menu sits at the end of
                // the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(item.version, style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold))
                    SecondaryText("${item.build}  ${item.quality}", style = MaterialTheme.typography.body2)
                }
                if (entry == null) {
                    InstallBuildButton(item, onInstall)
                } else {
                    InstalledBuildMenu(item, entry)
                }
            }
        }
    }
}

@Composable
private fun InstallBuildButton(item: RemoteFeedItem, onInstall: (RemoteFeedItem, UIGenerator) -> Unit) {
    val applicationManager = LocalApplicationManager.current
    val i18n = LocalI18n.current
    // onInstall runs before the install is launched. The install coroutine is not awaited, so the
    // row swaps to the menu only once the installed flow reports a matching entry.
    Button(
        text = i18n.tr("Install"),
        onClick = {
            onInstall(item, UIGenerator.MOUSE)
            applicationManager.launch { installGridItemBuild(applicationManager, item.applicationType, item.build) }
        },
        isCompact = true
    )
}

@Composable
private fun InstalledBuildMenu(item: RemoteFeedItem, entry: ApplicationManagerModelLocalEntryModel) {
    val applicationManager = LocalApplicationManager.current
    val statisticsManager = LocalStatisticsManager.current
    val i18n = LocalI18n.current
    // Remembered per row, so each installed build has its own open state for the menu.
    var expanded by remember { mutableStateOf(false) }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(1.unit)) {
        SecondaryText(i18n.tr("Installed"))
        Box {
            // The button shows only a symbol, so contentDescription supplies the label that
            // accessibility services read.
            Button(text = "\u22ef", onClick = { expanded = true }, contentDescription = i18n.tr("More actions"), isCompact = true)
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // Each item first closes the menu, then logs to the installed-tools counter, then
                // acts.
                DropdownMenuItem(onClick = {
                    expanded = false
                    statisticsManager.logger.logVararg(Fus.Counters.UI.installedTools, GridMenuOpenTool(item))
                    applicationManager.openTool(entry)
                }) {
                    Text(i18n.tr("Open"))
                }
                // The statistics event takes the feed item converted with fromFeedItem, while the
                // install itself takes the plain item and runs in the manager's scope.
                DropdownMenuItem(onClick = {
                    expanded = false
                    statisticsManager.logger.logVararg(
                        Fus.Counters.UI.installedTools,
                        GridMenuInstallOtherVersion(ApplicationManagerModelRemoteFeedItem.fromFeedItem(item))
                    )
                    applicationManager.launch { installGridMenuVersion(applicationManager, item) }
                }) {
                    Text(i18n.tr("Install another instance"))
                }
            }
        }
    }
}
