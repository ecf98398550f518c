/*
 * Turns a key picked from an installed tool's popup menu into an effect and then records that
 * choice in usage statistics. Being a (String) -> Unit, an instance can be passed straight in as
 * the menu's selection callback. Tool operations are started as coroutines on applicationManager,
 * so the caller does not wait for them. Viewing items go through navigator, and uninstalling is
 * handed to the onUninstalling callback. Every call, whatever the key, ends by logging one popup
 * event.
 */
package compose.components

import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.datamodel.ApplicationIdAndChannel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.fus.FusFieldDescriptions
import com.jetbrains.toolbox.manager.StatisticsManager

import compose.navigation.Navigator

import kotlinx.coroutines.launch

import navigation.Screen

/**
 * Runs the action picked in an installed tool's menu and reports the selection to statistics.
 */
class InstalledToolMenuAction(
    private val applicationManager: ApplicationManager,
    private val statisticsManager: StatisticsManager,
    private val navigator: Navigator,
    private val entry: ApplicationManagerModelLocalEntryModel,
    private val onUninstalling: (ToolUninstallInfo) -> Unit
) : (String) -> Unit {
    /**
     * Each branch starts its effect and yields the enum value stored in the popup event below. A
     * key that matches no branch does nothing, but is still logged with selectedItem null.
     */
    override fun invoke(selectedMenuItemsKey: String) {
        val uiItem = when (selectedMenuItemsKey) {
            InstalledToolMenuElement.UPDATE.key -> {
                // launch starts the update in a coroutine on applicationManager, so invoke returns
                // before the update finishes.
                applicationManager.launch { applicationManager.updateTool(entry) }
                FusEnums.UISelectedItem.UPDATE
            }

            InstalledToolMenuElement.REINSTALL.key -> {
                applicationManager.launch {
                    // Reinstall, and downgrade below, are addressed by application type and
                    // channel, not by the entry object itself.
                    applicationManager.updateApplication(entry.feedItem.applicationType, entry.channelId)
                }
                FusEnums.UISelectedItem.REINSTALL
            }

            InstalledToolMenuElement.ROLLBACK.key -> {
                applicationManager.launch { applicationManager.rollbackTool(entry) }
                FusEnums.UISelectedItem.ROLLBACK
            }

            InstalledToolMenuElement.DOWNGRADE.key -> {
                applicationManager.launch {
                    applicationManager.downgradeApplication(entry.feedItem.applicationType, entry.channelId)
                }
                FusEnums.UISelectedItem.DOWNGRADE
            }

            InstalledToolMenuElement.SKIP_UPDATE.key -> {
                applicationManager.launch { applicationManager.skipUpdate(entry) }
                FusEnums.UISelectedItem.SKIP_UPDATE
            }

            InstalledToolMenuElement.WHATS_NEW.key -> {
                val feedItem = entry.feedItem
                // What's new logs its own counter before navigating, in addition to the popup
                // event logged at the end.
                statisticsManager.logger.logVararg(Fus.Counters.UI.whatsNew, whatsNewCounter(feedItem))
                // When entry.settings is null, skipIntro falls back to false, so the intro is
                // shown.
                navigator.navigate(
                    Screen.WhatsNewInInstalledTool(
                        feedItem,
                        ApplicationIdAndChannel(feedItem.applicationType, entry.channelId),
                        backstackBehavior = entry.isDetected,
                        skipIntro = entry.settings?.installedViaLink ?: false,
                    )
                )
                FusEnums.UISelectedItem.WHATS_NEW
            }

            InstalledToolMenuElement.OTHER_VERSIONS.key -> {
                navigator.navigate(Screen.ToolVersions(entry.feedItem.applicationType, entry.feedItem.name))
                FusEnums.UISelectedItem.OTHER_VERSIONS
            }

            InstalledToolMenuElement.UNINSTALL.key -> {
                // Nothing is removed here: name, type and channel go to onUninstalling, and what
                // happens next is up to the caller.
                onUninstalling(
                    ToolUninstallInfo(entry.feedItem.name, entry.feedItem.applicationType, entry.channelId)
                )
                FusEnums.UISelectedItem.UNINSTALL
            }

            InstalledToolMenuElement.SETTINGS.key -> {
                statisticsManager.logger.logVararg(Fus.Counters.UI.toolSettings, toolSettingsCounter)

                // The same type-and-channel pair that identifies the tool for what's new is used
                // here to open its settings.
                val channelKey = ApplicationIdAndChannel(
                    entry.feedItem.applicationType,
                    entry.channelId
                )

                navigator.navigate(
                    Screen.InstalledToolSettings(
                        channelKey,
                        entry.settings?.installedViaLink ?: false
                    )
                )

                FusEnums.UISelectedItem.SETTINGS
            }

            InstalledToolMenuElement.CONFIGURE_RESHARPER.key -> {
                // Runs in a coroutine like the other tool operations, so its work can outlast this
                // call.
                applicationManager.launch { configureReSharper(applicationManager, entry) }
                FusEnums.UISelectedItem.CONFIGURE_RESHARPER
            }

            else -> null
        }
        // Logged for every key: generator is always MOUSE and manuallyInstalled always false,
        // regardless of the entry.
        statisticsManager.logger.logVararg(
            Fus.Counters.UI.installedToolsPopup
        ) { event: FusFieldDescriptions.UIPopupEvent ->
            event.generator = FusEnums.UIGenerator.MOUSE
            event.manuallyInstalled = false
            event.action = FusEnums.UIAction.ACTION
            event.selectedItem = uiItem
        }
    }
}
