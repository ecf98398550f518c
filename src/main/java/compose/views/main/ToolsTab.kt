/*
 * Renders the Tools tab as two sections. The installed tools each get a hover highlight, an Open
 * link, an update button and a menu whose items depend on the entry; the feed's tools each get
 * What's new, other versions and an install button. ToolsTab collects both lists, derives a row
 * per installed tool and one cloning entry per application type, and holds the pending uninstall.
 * The rows set that value through a callback, and the dialog clears it.
 */
package compose.views.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import com.jetbrains.toolbox.datamodel.ApplicationIdAndChannel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteEntryModel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalOsIntegration
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import compose.components.Avatars
import compose.components.InstalledToolMenuAction
import compose.components.InstalledToolMenuElement
import compose.components.LinkButton
import compose.components.ManuallyInstalledPopupLogger
import compose.components.ManuallyInstalledToolActionHandler
import compose.components.OtherVersionsLink
import compose.components.ToolEntryForCloning
import compose.components.ToolItem
import compose.components.ToolUninstallInfo
import compose.components.ToolsListEmptyAction
import compose.components.AvailableToolsEmptyAction
import compose.components.UninstallToolDialog
import compose.components.decorations.SecondaryText
import compose.components.installGridItemBuild
import compose.components.whatsNewCounter
import jewel.Button
import jewel.unit
import kotlinx.coroutines.launch
import navigation.LocalNavigator
import navigation.Screen

/** The Tools tab: the installed tools, then the tools of the feed. */
@Composable
internal fun ToolsTab() {
    val i18n = LocalI18n.current
    val applicationManager = LocalApplicationManager.current
    val installed by applicationManager.installed.collectAsState()
    val available by applicationManager.available.collectAsState()
    // null hides the uninstall dialog; rows set it through onUninstalling, and both confirm and
    // cancel reset it, so the dialog closes either way.
    var uninstalling by remember { mutableStateOf<ToolUninstallInfo?>(null) }

    UninstallToolDialog(uninstalling, onConfirm = { uninstalling = null }, onCancel = { uninstalling = null })

    // Each installed entry becomes one row keyed by application type and channel, so two channels
    // of one tool are two rows. The key is used with key() below, so each row's remembered hover
    // state follows its tool when the list reorders.
    val toolItems = installed.map { entry ->
        ToolItem(
            key = ApplicationIdAndChannel(entry.feedItem.applicationType, entry.channelId),
            onEnter = { applicationManager.openTool(entry) },
            content = { hovered, onUninstalling -> InstalledToolRow(entry, hovered, onUninstalling) },
        )
    }
    // Manual installs are left out, and distinctBy keeps the first entry of each application type.
    // For example, two installs of one type on channels a and b give one cloning entry with
    // channel a.
    val forCloning = installed.filter { !it.isDetected }.distinctBy { it.feedItem.applicationType }.map {
        ToolEntryForCloning(
            ApplicationIdAndChannel(it.feedItem.applicationType, it.channelId),
            it.feedItem.name,
            Avatars.initials(it.feedItem.name),
        )
    }

    Column(Modifier.fillMaxWidth()) {
        SectionTitle(i18n.tr("Installed"))
        if (toolItems.isEmpty()) {
            SecondaryText(i18n.tr("No tools installed yet."), modifier = Modifier.clickable(onClick = ToolsListEmptyAction))
        }
        for (item in toolItems) {
            key(item.key) {
                val interactionSource = remember { MutableInteractionSource() }
                val hovered by interactionSource.collectIsHoveredAsState()
                Box(Modifier.fillMaxWidth().hoverable(interactionSource)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The second argument is the uninstall callback: storing the info opens
                        // the dialog.
                        Box(Modifier.weight(1f)) { item.content(hovered) { uninstalling = it } }
                        LinkButton(i18n.tr("Open"), onClick = item.onEnter)
                    }
                }
            }
        }
        SectionTitle(i18n.tr("Available"))
        if (available.isEmpty()) {
            SecondaryText(i18n.tr("No tools to install."), modifier = Modifier.clickable(onClick = AvailableToolsEmptyAction))
        }
        for (model in available) {
            key(model.applicationType) {
                // The match compares only the application id, not the channel; null means the tool
                // has no install other than manual ones, so the row offers a plain Install.
                AvailableToolRow(model, forCloning.firstOrNull { it.applicationIdAndChannel.applicationId == model.applicationType })
            }
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 1.unit, bottom = 0.5.unit))
}

@Composable
private fun ToolIcon(initials: String) {
    Box(
        Modifier.size(4.unit).background(MaterialTheme.colors.primary.copy(alpha = 0.15f), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(initials, style = MaterialTheme.typography.caption, fontWeight = FontWeight.Bold)
    }
}

/** One installed tool: its name and version, an update button and its menu. */
@Composable
private fun InstalledToolRow(
    entry: ApplicationManagerModelLocalEntryModel,
    hovered: Boolean,
    onUninstalling: (ToolUninstallInfo) -> Unit,
) {
    val i18n = LocalI18n.current
    val applicationManager = LocalApplicationManager.current
    val statisticsManager = LocalStatisticsManager.current
    val osIntegration = LocalOsIntegration.current
    val navigator = LocalNavigator.current
    // ifEmpty turns an empty custom name into null so the elvis falls back; a null settings or an
    // empty customName both show feedItem.name. The icon below always uses the feed name.
    val name = entry.settings?.customName?.ifEmpty { null } ?: entry.feedItem.name
    val menuAction = remember(entry) {
        InstalledToolMenuAction(applicationManager, statisticsManager, navigator, entry, onUninstalling)
    }

    Row(
        Modifier.fillMaxWidth()
            .background(if (hovered) MaterialTheme.colors.onSurface.copy(alpha = 0.04f) else MaterialTheme.colors.surface)
            .padding(vertical = 0.5.unit),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(1.unit),
    ) {
        ToolIcon(Avatars.initials(entry.feedItem.name))
        Column(Modifier.weight(1f)) {
            Text(name)
            val update = entry.updateAvailable
            SecondaryText(
                when {
                    // The manual case is checked first, so a manually installed tool never
                    // mentions an update even when updateAvailable is set.
                    entry.isDetected -> i18n.tr("{0}, installed manually", entry.feedItem.version)
                    update != null -> i18n.tr("{0}, update {1} available", entry.feedItem.version, update.version)
                    else -> entry.feedItem.version
                }
            )
        }
        // Uses the same path as the menu's Update item by sending the UPDATE key through
        // menuAction; manual installs get no button here.
        if (entry.updateAvailable != null && !entry.isDetected) {
            Button(text = i18n.tr("Update"), onClick = { menuAction(InstalledToolMenuElement.UPDATE.key) })
        }
        if (entry.isDetected) {
            val handler = remember(entry) {
                ManuallyInstalledToolActionHandler(applicationManager, onUninstalling, entry, statisticsManager, osIntegration)
            }
            // update, uninstall and reveal are plain string keys that the handler receives
            // unchanged; all three items appear whatever the entry's update state.
            ToolMenu(
                items = listOf(
                    "update" to i18n.tr("Update"),
                    "uninstall" to i18n.tr("Uninstall"),
                    "reveal" to i18n.tr("Show in {0}", osIntegration.fileManagerName),
                ),
                onOpen = remember { ManuallyInstalledPopupLogger(statisticsManager) },
                onSelect = handler,
            )
        } else {
            // Update and Skip update need an available update, and Rollback needs a previous
            // build; every other element is always listed, in enum order.
            val elements = InstalledToolMenuElement.entries.filter {
                when (it) {
                    InstalledToolMenuElement.UPDATE, InstalledToolMenuElement.SKIP_UPDATE -> entry.updateAvailable != null
                    InstalledToolMenuElement.ROLLBACK -> entry.previousBuild != null
                    else -> true
                }
            }
            ToolMenu(items = elements.map { it.key to i18n.tr(it.label) }, onOpen = {}, onSelect = menuAction)
        }
    }
}

@Composable
private fun ToolMenu(items: List<Pair<String, String>>, onOpen: () -> Unit, onSelect: (String) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    Box {
        TextButton(onClick = {
            expanded = true
            onOpen()
        }) { Text("\u22EE") }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            for ((key, label) in items) {
                // The menu is closed before onSelect runs, so a selection that opens a dialog or
                // navigates leaves no open menu behind.
                DropdownMenuItem(onClick = {
                    expanded = false
                    onSelect(key)
                }) { Text(label) }
            }
        }
    }
}

/** One tool of the feed: install it (or one more instance of it), its what's new and its other versions. */
@Composable
private fun AvailableToolRow(model: ApplicationManagerModelRemoteEntryModel, cloning: ToolEntryForCloning?) {
    val i18n = LocalI18n.current
    val applicationManager = LocalApplicationManager.current
    val statisticsManager = LocalStatisticsManager.current
    val navigator = LocalNavigator.current
    // A feed entry without versions renders nothing; the first version counts as the latest and is
    // what What's new shows and Install installs.
    val latest = model.versions.firstOrNull() ?: return
    val feedItem = remember(latest) { ApplicationManagerModelRemoteFeedItem.fromFeedItem(latest) }

    Row(
        Modifier.fillMaxWidth().padding(vertical = 0.5.unit).testTag("available-${model.applicationType}"),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(1.unit),
    ) {
        // An installed tool reuses its cloning entry's initials, which come from the installed
        // feed name.
        ToolIcon(cloning?.icon ?: Avatars.initials(model.name))
        Column(Modifier.weight(1f)) {
            Text(model.name)
            SecondaryText(latest.version)
        }
        LinkButton(i18n.tr("What's new")) {
            statisticsManager.logger.logVararg(Fus.Counters.UI.whatsNew, whatsNewCounter(feedItem))
            navigator.navigate(Screen.WhatsNewInAvailableTool(feedItem))
        }
        OtherVersionsLink(model.applicationType, model.name)
        // The click is logged first, as one more instance when the type is already installed and
        // as a plain install otherwise; the latest build is then installed through the application
        // manager. The outline style marks the repeat install.
        Button(
            text = if (cloning != null) i18n.tr("Install again") else i18n.tr("Install"),
            onClick = {
                statisticsManager.logger.logVararg(Fus.Counters.UI.installedTools) {
                    action = if (cloning != null) UIAction.INSTALL_ONE_MORE_INSTANCE else UIAction.INSTALL
                    generator = UIGenerator.MOUSE
                    withTool(feedItem)
                }
                applicationManager.launch { installGridItemBuild(applicationManager, latest.applicationType, latest.build) }
            },
            isOutline = cloning != null,
        )
    }
}
