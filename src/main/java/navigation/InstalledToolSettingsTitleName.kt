/*
 * Supplies a screen title on demand by finding the installed tool whose application type and
 * channel match the settings screen and naming it.
 */
package navigation

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel

internal class InstalledToolSettingsTitleName(
    private val installedTools: List<ApplicationManagerModelLocalEntryModel>,
    private val settings: Screen.InstalledToolSettings,
) : () -> String {
    override fun invoke(): String =
        installedTools.first {
            it.feedItem.applicationType == settings.idAndChannel.applicationId &&
                it.channelId == settings.idAndChannel.channelId
        }.let {
            // An empty custom name counts as unset, so the feed item's name and version are used
            // instead.
            it.settings?.customName?.ifEmpty { null } ?: it.feedItem.nameAndVersion
        }
}
