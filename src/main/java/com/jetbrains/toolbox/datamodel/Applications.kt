/*
 * Data model of tools: raw feed builds, the build form the UI uses (made from a feed build by
 * fromFeedItem), available tools grouped with their builds, and installed entries with their
 * channel settings and filters. Every property here is a val except ChannelSettings.shellScript,
 * which is changed in place.
 */
package com.jetbrains.toolbox.datamodel

data class ApplicationIdAndChannel(val applicationId: String, val channelId: String)

data class MajorVersion(val name: String)

data class ApplicationManagerModelAdditionalLink(val type: String, val name: String, val link: String)

data class ProductOverview(val additionalLinks: List<ApplicationManagerModelAdditionalLink>)

/** One build of a tool in the feed. */
data class RemoteFeedItem(
    val applicationType: String,
    val name: String,
    val build: String,
    val version: String,
    val majorVersion: String,
    val quality: String,
    val homeUrl: String,
    val releaseNotes: String,
    val downloadUrl: String,
    val links: List<ApplicationManagerModelAdditionalLink> = emptyList()
)

/**
 * The UI-side form of a build. Unlike RemoteFeedItem, it has no download URL and no quality, and
 * its major version and links are wrapped in types.
 */
data class ApplicationManagerModelRemoteFeedItem(
    val applicationType: String,
    val name: String,
    val build: String,
    val version: String,
    val homeUrl: String,
    val releaseNotes: String,
    val majorVersion: MajorVersion,
    val productOverview: ProductOverview?
) {
    /**
     * Example: name "Editor" and version "1.2.3" give "Editor 1.2.3".
     */
    val nameAndVersion: String
        get() = "$name $version"

    companion object {
        /**
         * Copies the shared fields, wraps the majorVersion string in MajorVersion and the links
         * list in ProductOverview. The overview is never null on this path, even when the links
         * list is empty.
         */
        fun fromFeedItem(item: RemoteFeedItem): ApplicationManagerModelRemoteFeedItem =
            ApplicationManagerModelRemoteFeedItem(
                applicationType = item.applicationType,
                name = item.name,
                build = item.build,
                version = item.version,
                homeUrl = item.homeUrl,
                releaseNotes = item.releaseNotes,
                majorVersion = MajorVersion(item.majorVersion),
                productOverview = ProductOverview(item.links)
            )
    }
}

/** An available tool with all its builds, newest first. */
data class ApplicationManagerModelRemoteEntryModel(
    val applicationType: String,
    val name: String,
    val versions: List<RemoteFeedItem>
)

data class AppQuality(val name: String, val description: String, val order: Int)

data class QualityLevel(val item: AppQuality, val selected: Boolean) {
    /**
     * Another name for item. It returns the same instance.
     */
    val appQuality: AppQuality
        get() = item
}

data class QualityFilter(val levels: List<QualityLevel>)

data class MajorVersionFilter(val selected: Boolean)

data class EntryFilter(val quality: QualityFilter, val majorVersion: MajorVersionFilter)

data class ChannelFilter(val appQuality: AppQuality? = null, val majorVersion: MajorVersion? = null)

/**
 * shellScript is the only mutable field here. It is cleared in place when a tool's shell script
 * entry is removed, so holders of this object see the change.
 */
data class ChannelSettings(
    val installAutomatically: Boolean = false,
    val customName: String? = null,
    val installedViaLink: Boolean = false,
    var shellScript: String? = null,
    val filter: ChannelFilter = ChannelFilter()
)

data class ShellScriptsModel(val shellScriptDefaultName: String)

data class ChannelSettingsModel(val shellScripts: ShellScriptsModel?)

/** An installed tool: the build it runs, its channel and its settings. */
data class ApplicationManagerModelLocalEntryModel(
    val feedItem: ApplicationManagerModelRemoteFeedItem,
    val channelId: String,
    val settings: ChannelSettings?,
    val settingsModel: ChannelSettingsModel,
    val filter: EntryFilter,
    val fullPath: String,
    val isDetected: Boolean,
    val updateAvailable: RemoteFeedItem? = null,
    val previousBuild: String? = null
)
