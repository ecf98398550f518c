/*
 * Defines the window's screens as a sealed hierarchy. Each subtype carries its route id, a title
 * computed anew on each read, and whether plain navigation may leave it. Data-class screens
 * compare all their arguments, but some ids leave arguments out, such as Settings' tab and
 * ToolVersions' name. The companion holds a replaceable supplier of installed tools, read only by
 * the tool settings title.
 */
package navigation

import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.datamodel.ApplicationIdAndChannel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.i18n.i18n
import compose.components.form.FormFields
import compose.views.settings.SettingsTabs

/**
 * The screens of the main window. [title] is what the next screen's back link shows;
 * a screen with [allowNavigation] false is left only by a forced navigation.
 */
sealed class Screen(val id: String) {
    abstract val title: String
    /**
     * Open with true as the default; only Onboarding overrides it here.
     */
    open val allowNavigation: Boolean = true

    object Main : Screen("main") {
        override val title: String get() = i18n.tr("Tools Manager")
    }

    data class Settings(
        val tab: SettingsTabs = SettingsTabs.Settings,
        val formFields: FormFields? = null,
    ) : Screen("settings") {
        override val title: String get() = i18n.tr("Settings")
    }

    data class InstalledToolSettings(
        val idAndChannel: ApplicationIdAndChannel,
        val installedViaLink: Boolean,
    ) : Screen("installed-tool-settings/${idAndChannel.applicationId}/${idAndChannel.channelId}") {
        override val title: String
            get() = runCatching { InstalledToolSettingsTitleName(installedTools(), this)() }
                .getOrElse { i18n.tr("Tool settings") }
    }

    data class ToolVersions(val applicationType: String, val name: String) : Screen("tool-versions/$applicationType") {
        override val title: String get() = name
    }

    data class WhatsNewInInstalledTool(
        val toolVersion: ApplicationManagerModelRemoteFeedItem,
        val idAndChannel: ApplicationIdAndChannel,
        val backstackBehavior: Boolean,
        val skipIntro: Boolean,
    ) : Screen("whats-new-installed/${idAndChannel.applicationId}/${idAndChannel.channelId}") {
        override val title: String get() = toolVersion.nameAndVersion
    }

    data class WhatsNewInAvailableTool(
        val toolVersion: ApplicationManagerModelRemoteFeedItem,
    ) : Screen("whats-new-available/${toolVersion.applicationType}/${toolVersion.build}") {
        override val title: String get() = toolVersion.nameAndVersion
    }

    data class WhatsNewInApp(val updateInfo: UpdateInfo) : Screen("whats-new-app") {
        override val title: String get() = i18n.tr("What's new")
    }

    object Onboarding : Screen("onboarding") {
        override val title: String get() = i18n.tr("Welcome")
        override val allowNavigation: Boolean = false
    }

    object LeftoverDirectories : Screen("leftover-directories") {
        override val title: String get() = i18n.tr("Leftover directories")
    }

    object KitchenSink : Screen("kitchen-sink") {
        override val title: String get() = i18n.tr("Kitchen sink")
    }

    /**
     * Until it is replaced, the supplier returns an empty list.
     */
    companion object {
        /** The installed tools, for the tool settings screen's title; the window binds it to ApplicationManager. */
        var installedTools: () -> List<ApplicationManagerModelLocalEntryModel> = { emptyList() }
    }
}
