package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.AppQuality
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteEntryModel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.datamodel.ChannelFilter
import com.jetbrains.toolbox.datamodel.ChannelSettings
import com.jetbrains.toolbox.datamodel.ChannelSettingsModel
import com.jetbrains.toolbox.datamodel.EntryFilter
import com.jetbrains.toolbox.datamodel.MajorVersion
import com.jetbrains.toolbox.datamodel.MajorVersionFilter
import com.jetbrains.toolbox.datamodel.QualityFilter
import com.jetbrains.toolbox.datamodel.QualityLevel
import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.datamodel.ShellScriptsModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.tinylog.kotlin.Logger
import java.io.File
import java.io.IOException
import java.util.Properties
import java.util.zip.ZipInputStream
import kotlin.coroutines.CoroutineContext

/**
 * The installed tools and the tools of the feed.
 *
 * A tool installed here lives in `<tools folder>/<channel>/<build>/` (older builds are kept next to it until
 * purged) and has a record in `<tools folder>/.state.properties`; any other folder of the tools folder holding a
 * `product-info.properties` is a manually installed tool (its channel id is the folder name).
 */
class ApplicationManager(
    private val settingsManager: SettingsManager,
    home: File = AppPaths.home,
    private val feedUrl: () -> String = { Feed.url(settingsManager) },
) : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Default +
        CoroutineExceptionHandler { _, e -> Logger.error(e, "Tool operation failed") }

    val toolsFolder: File = File(home, "apps")
    private val stateFile = File(toolsFolder, ".state.properties")
    private val scriptsResolver = OSShellLaunchersPathResolver(home)
    private val mutex = Mutex()
    private val channels = LinkedHashMap<String, Channel>()

    @Volatile
    internal var feed: Feed? = null
        private set

    private val _installed = MutableStateFlow<List<ApplicationManagerModelLocalEntryModel>>(emptyList())
    val installed: StateFlow<List<ApplicationManagerModelLocalEntryModel>> = _installed.asStateFlow()

    private val _available = MutableStateFlow<List<ApplicationManagerModelRemoteEntryModel>>(emptyList())
    val available: StateFlow<List<ApplicationManagerModelRemoteEntryModel>> = _available.asStateFlow()

    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    /** [script] is the launcher script written for the channel; [scriptRemoved] after removeShellScriptEntry. */
    private class Channel(
        val type: String,
        var build: String,
        var previous: String? = null,
        var skipped: String? = null,
        var settings: ChannelSettings = ChannelSettings(),
        var script: String? = null,
        var scriptRemoved: Boolean = false,
    )

    init {
        loadState()
        publish()
        // a change of the shell scripts settings moves, removes or writes the scripts at once
        launch(start = CoroutineStart.UNDISPATCHED) {
            settingsManager.settings.map { it.shellScripts }.distinctUntilChanged().drop(1).collect { commitLocked() }
        }
    }

    /** Reads the feed and the tools folder again; installs pending updates of tools set to update automatically. */
    suspend fun refresh() = operation {
        readFeed()
        for ((id, channel) in channels.entries.toList()) {
            if (!channel.settings.installAutomatically || channel.settings.installedViaLink) continue
            val update = updateFor(channel.settings.filter, channel.type, channel.build, channel.skipped) ?: continue
            try {
                switchBuild(id, channel, update.build)
            } catch (e: Exception) {
                Logger.error(e, "Automatic update of $id failed")
            }
        }
    }

    /** Installs [build] of [applicationType] as a new channel (another instance if a channel already runs it). */
    suspend fun installApplication(applicationType: String, build: String) = operation {
        val id = newChannelId(applicationType)
        try {
            ensureBuild(id, applicationType, build)
        } catch (e: Exception) {
            File(toolsFolder, id).deleteRecursively()
            throw e
        }
        channels[id] = Channel(applicationType, build)
        Logger.info { "Installed $applicationType $build as $id" }
    }

    /** Updates the tool to the newest build its filter allows. */
    suspend fun updateTool(entry: ApplicationManagerModelLocalEntryModel) = operation {
        val channel = channels[entry.channelId] ?: return@operation
        val target = updateFor(channel.settings.filter, channel.type, channel.build, null) ?: return@operation
        switchBuild(entry.channelId, channel, target.build)
    }

    /** Installs the channel's current build again. */
    suspend fun updateApplication(applicationType: String, channelId: String) = operation {
        val channel = channels[channelId] ?: return@operation
        unpack(feedBuild(applicationType, channel.build), File(toolsFolder, "$channelId/${channel.build}"))
    }

    /** Goes back to the build the tool ran before its last update; the build left is not offered again. */
    suspend fun rollbackTool(entry: ApplicationManagerModelLocalEntryModel) = operation {
        val channel = channels[entry.channelId] ?: return@operation
        val previous = channel.previous ?: return@operation
        ensureBuild(entry.channelId, channel.type, previous)
        channel.skipped = channel.build
        channel.build = previous
        channel.previous = null
    }

    /** Installs the build just below the current one in the feed. */
    suspend fun downgradeApplication(applicationType: String, channelId: String) = operation {
        val channel = channels[channelId] ?: return@operation
        val builds = ensureFeed()?.tool(applicationType)?.builds.orEmpty()
        val target = builds.firstOrNull { compareVersions(it.build, channel.build) < 0 } ?: return@operation
        val current = channel.build
        switchBuild(channelId, channel, target.build)
        channel.skipped = current
    }

    /** Marks the offered update as skipped: it is not offered again (a newer one is). */
    suspend fun skipUpdate(entry: ApplicationManagerModelLocalEntryModel) = operation {
        val channel = channels[entry.channelId] ?: return@operation
        channel.skipped = entry.updateAvailable?.build ?: updateFor(channel.settings.filter, channel.type, channel.build, null)?.build
    }

    /** Deletes the tool's folder (and its shell script). */
    suspend fun uninstallApplication(applicationType: String, channelId: String) = operation {
        val folder = File(toolsFolder, channelId)
        require(channelId.isNotBlank() && folder.canonicalFile.parentFile == toolsFolder.canonicalFile) { "Bad channel $channelId" }
        channels.remove(channelId)?.script?.let { File(it).delete() }
        folder.deleteRecursively()
        Logger.info { "Uninstalled $applicationType ($channelId)" }
    }

    /** A manually installed tool: updates its folder to the newest stable build if there is one, else reads it again. */
    suspend fun updateLocalApplication(applicationType: String, channelId: String) = operation {
        channels[channelId]?.let { channel ->
            updateFor(channel.settings.filter, channel.type, channel.build, null)?.let { switchBuild(channelId, channel, it.build) }
            return@operation
        }
        val folder = File(toolsFolder, channelId)
        val build = productInfo(folder)?.getProperty("build") ?: return@operation
        ensureFeed()
        val target = updateFor(ChannelFilter(), applicationType, build, null) ?: return@operation
        unpack(target, folder)
    }

    suspend fun saveChannelSettings(applicationType: String, channelId: String, settings: ChannelSettings) = operation {
        val channel = channels[channelId] ?: return@operation
        channel.settings = settings
        if (!settings.shellScript.isNullOrBlank()) channel.scriptRemoved = false
        if (settings.installAutomatically && !settings.installedViaLink) {
            updateFor(settings.filter, channel.type, channel.build, channel.skipped)?.let { switchBuild(channelId, channel, it.build) }
        }
    }

    /** Deletes the kept older builds; [all] also deletes the one kept for rollback. */
    suspend fun purgeOldVersions(all: Boolean) = operation {
        for ((id, channel) in channels) {
            val keep = setOfNotNull(channel.build, channel.previous.takeIf { !all })
            File(toolsFolder, id).listFiles()?.filter { it.isDirectory && it.name !in keep }?.forEach { it.deleteRecursively() }
            if (all) channel.previous = null
        }
    }

    /** Starts the installed tool: its launcher, as a new process in the tool's folder, with the program's output. */
    fun openTool(entry: ApplicationManagerModelLocalEntryModel) {
        val folder = File(entry.fullPath)
        val launcher = launcher(folder, entry.feedItem.applicationType)
        try {
            ProcessBuilder(launcher.path).directory(folder).inheritIO().start()
            Logger.info { "Started ${entry.feedItem.name} ${entry.feedItem.build}: $launcher" }
        } catch (e: IOException) {
            Logger.error(e, "Cannot start $launcher")
        }
    }

    /** Runs [block] (which may change the entries' settings in place), then saves and republishes. */
    fun rearrangeTools(block: () -> Unit) {
        block()
        for (channel in channels.values) {
            if (!channel.settings.shellScript.isNullOrBlank()) channel.scriptRemoved = false
        }
        launch { commitLocked() }
    }

    /** Forgets the tool's shell script (deleting the file when [deleteFile]); used by OSIntegrationManager. */
    internal suspend fun removeShellScriptEntry(channelId: String, deleteFile: Boolean) = operation {
        val channel = channels[channelId] ?: return@operation
        if (deleteFile) channel.script?.let { File(it).delete() }
        channel.script = null
        channel.scriptRemoved = true
        channel.settings = channel.settings.copy(shellScript = null)
    }

    /** The feed, read now if it was not read yet (null if it cannot be read). */
    internal suspend fun ensureFeed(): Feed? = feed ?: readFeed()

    private suspend fun readFeed(): Feed? {
        try {
            feed = Feed.read(feedUrl())
        } catch (e: Exception) {
            Logger.warn(e, "Cannot read the tool feed")
        }
        return feed
    }

    private suspend fun operation(block: suspend () -> Unit) = mutex.withLock {
        _busy.value = true
        try {
            withContext(Dispatchers.IO) { block() }
        } finally {
            withContext(Dispatchers.IO) { commit() }
            _busy.value = false
        }
    }

    private suspend fun commitLocked() = mutex.withLock { withContext(Dispatchers.IO) { commit() } }

    private fun commit() {
        syncScripts()
        saveState()
        publish()
    }

    private suspend fun feedBuild(type: String, build: String): RemoteFeedItem =
        feed?.build(type, build) ?: readFeed()?.build(type, build) ?: throw IOException("$type $build is not in the feed")

    private suspend fun ensureBuild(channelId: String, type: String, build: String) {
        val folder = File(toolsFolder, "$channelId/$build")
        if (productInfo(folder) == null) unpack(feedBuild(type, build), folder)
    }

    private suspend fun switchBuild(channelId: String, channel: Channel, build: String) {
        if (build == channel.build) return
        ensureBuild(channelId, channel.type, build)
        channel.previous = channel.build
        channel.build = build
        channel.skipped = null
        Logger.info { "$channelId now runs ${channel.type} $build" }
    }

    /** Downloads [item]'s archive and unpacks it as [target] (replacing what was there). */
    private suspend fun unpack(item: RemoteFeedItem, target: File) {
        val bytes = download(item.downloadUrl)
        withContext(Dispatchers.IO) {
            val temp = File(target.parentFile, ".${target.name}.part")
            temp.deleteRecursively()
            temp.mkdirs()
            val root = temp.canonicalPath + File.separator
            ZipInputStream(bytes.inputStream()).use { zip ->
                while (true) {
                    val entry = zip.nextEntry ?: break
                    val file = File(temp, entry.name).canonicalFile
                    if (!file.path.startsWith(root)) throw IOException("Bad archive entry ${entry.name}")
                    if (entry.isDirectory) {
                        file.mkdirs()
                    } else {
                        file.parentFile.mkdirs()
                        file.outputStream().use { zip.copyTo(it) }
                        if (entry.name.startsWith("bin/")) file.setExecutable(true)
                    }
                }
            }
            target.deleteRecursively()
            if (!temp.renameTo(target)) throw IOException("Cannot move $temp to $target")
        }
    }

    /** The newest build allowed by [filter] that is newer than [build] and not [skipped]. */
    private fun updateFor(filter: ChannelFilter, type: String, build: String, skipped: String?): RemoteFeedItem? {
        val feed = feed ?: return null
        val maxOrder = filter.appQuality?.let { feed.qualityOrder(it.name) } ?: feed.qualities.firstOrNull()?.order ?: return null
        val newest = feed.tool(type)?.builds?.firstOrNull {
            feed.qualityOrder(it.quality) <= maxOrder && (filter.majorVersion == null || it.majorVersion == filter.majorVersion.name)
        } ?: return null
        return newest.takeIf { compareVersions(it.build, build) > 0 && it.build != skipped }
    }

    private fun newChannelId(type: String): String {
        var id = type
        var index = 2
        while (id in channels || File(toolsFolder, id).exists()) id = "$type-${index++}"
        return id
    }

    private fun productInfo(folder: File): Properties? {
        val file = File(folder, PRODUCT_INFO)
        if (!file.isFile) return null
        return try {
            Properties().apply { file.reader().use { load(it) } }
        } catch (e: IOException) {
            null
        }
    }

    /** The launcher of the build in [folder]: `launcher` of its product info, else `bin/<type>.sh`. */
    private fun launcher(folder: File, type: String) = File(folder, productInfo(folder)?.getProperty("launcher") ?: "bin/$type.sh")

    private fun syncScripts() {
        val shellScripts = settingsManager.settings.value.shellScripts
        val folder = if (shellScripts.enabled) {
            (shellScripts.location?.takeIf { it.isNotBlank() } ?: scriptsResolver.resolveShellLinksTargetFolder())?.let(::File)
        } else null
        for ((id, channel) in channels) {
            val name = (channel.settings.shellScript?.takeIf { it.isNotBlank() } ?: id).substringAfterLast('/')
            val wanted = if (folder == null || channel.scriptRemoved) null else File(folder, name)
            channel.script?.let(::File)?.takeIf { it != wanted }?.delete()
            channel.script = wanted?.path
            if (wanted == null) continue
            val buildFolder = File(toolsFolder, "$id/${channel.build}")
            val launcher = launcher(buildFolder, channel.type)
            val text = "#!/bin/sh\nexec \"${launcher.path}\" \"\$@\"\n"
            try {
                if (!wanted.isFile || wanted.readText() != text) {
                    folder!!.mkdirs()
                    wanted.writeText(text)
                    wanted.setExecutable(true)
                }
            } catch (e: IOException) {
                Logger.error(e, "Cannot write the shell script $wanted")
            }
        }
    }

    private fun loadState() {
        if (!stateFile.isFile) return
        try {
            val p = Properties().apply { stateFile.reader().use { load(it) } }
            for (id in p.getProperty("order", "").split(',').filter { it.isNotBlank() }) {
                val type = p.getProperty("$id.type") ?: continue
                val build = p.getProperty("$id.build") ?: continue
                channels[id] = Channel(
                    type = type,
                    build = build,
                    previous = p.getProperty("$id.previous"),
                    skipped = p.getProperty("$id.skipped"),
                    settings = ChannelSettings(
                        installAutomatically = p.getProperty("$id.installAutomatically").toBoolean(),
                        customName = p.getProperty("$id.customName"),
                        installedViaLink = p.getProperty("$id.installedViaLink").toBoolean(),
                        shellScript = p.getProperty("$id.shellScript"),
                        filter = ChannelFilter(
                            appQuality = p.getProperty("$id.quality")?.let { AppQuality(it, "", 0) },
                            majorVersion = p.getProperty("$id.majorVersion")?.let(::MajorVersion)
                        )
                    ),
                    script = p.getProperty("$id.script"),
                    scriptRemoved = p.getProperty("$id.scriptRemoved").toBoolean()
                )
            }
        } catch (e: Exception) {
            Logger.error(e, "Cannot read $stateFile")
        }
    }

    private fun saveState() {
        val p = Properties()
        p.setProperty("order", channels.keys.joinToString(","))
        for ((id, channel) in channels) {
            val values = mapOf(
                "type" to channel.type,
                "build" to channel.build,
                "previous" to channel.previous,
                "skipped" to channel.skipped,
                "installAutomatically" to channel.settings.installAutomatically.toString(),
                "customName" to channel.settings.customName,
                "installedViaLink" to channel.settings.installedViaLink.toString(),
                "shellScript" to channel.settings.shellScript,
                "quality" to channel.settings.filter.appQuality?.name,
                "majorVersion" to channel.settings.filter.majorVersion?.name,
                "script" to channel.script,
                "scriptRemoved" to channel.scriptRemoved.toString(),
            )
            values.forEach { (key, value) -> if (value != null) p.setProperty("$id.$key", value) }
        }
        try {
            toolsFolder.mkdirs()
            val temp = File(toolsFolder, ".state.properties.tmp")
            temp.writer().use { p.store(it, "Tools Manager: installed tools") }
            if (!temp.renameTo(stateFile)) throw IOException("Cannot replace $stateFile")
        } catch (e: IOException) {
            Logger.error(e, "Cannot write $stateFile")
        }
    }

    private fun publish() {
        val entries = ArrayList<ApplicationManagerModelLocalEntryModel>()
        for ((id, channel) in channels) {
            val folder = File(toolsFolder, "$id/${channel.build}")
            entries += ApplicationManagerModelLocalEntryModel(
                feedItem = feedItem(channel.type, channel.build, folder),
                channelId = id,
                settings = channel.settings,
                settingsModel = ChannelSettingsModel(ShellScriptsModel(id)),
                filter = entryFilter(channel.settings.filter),
                fullPath = folder.path,
                isDetected = false,
                updateAvailable = updateFor(channel.settings.filter, channel.type, channel.build, channel.skipped),
                previousBuild = channel.previous
            )
        }
        val detected = toolsFolder.listFiles()?.filter { it.isDirectory && !it.isHidden && it.name !in channels }.orEmpty()
        for (folder in detected.sortedBy { it.name }) {
            val info = productInfo(folder) ?: continue
            val type = info.getProperty("type") ?: continue
            val build = info.getProperty("build") ?: continue
            entries += ApplicationManagerModelLocalEntryModel(
                feedItem = feedItem(type, build, folder),
                channelId = folder.name,
                settings = null,
                settingsModel = ChannelSettingsModel(null),
                filter = entryFilter(ChannelFilter()),
                fullPath = folder.path,
                isDetected = true,
                updateAvailable = updateFor(ChannelFilter(), type, build, null)
            )
        }
        _installed.value = Snapshot(entries)
        _available.value = feed?.tools?.map { ApplicationManagerModelRemoteEntryModel(it.type, it.name, it.builds) }.orEmpty()
    }

    private fun feedItem(type: String, build: String, folder: File): ApplicationManagerModelRemoteFeedItem {
        feed?.build(type, build)?.let { return ApplicationManagerModelRemoteFeedItem.fromFeedItem(it) }
        val info = productInfo(folder)
        return ApplicationManagerModelRemoteFeedItem(
            applicationType = type,
            name = info?.getProperty("name") ?: feed?.tool(type)?.name ?: type,
            build = build,
            version = info?.getProperty("version") ?: build,
            homeUrl = "",
            releaseNotes = "",
            majorVersion = MajorVersion(info?.getProperty("majorVersion") ?: ""),
            productOverview = null
        )
    }

    private fun entryFilter(filter: ChannelFilter): EntryFilter {
        val qualities = feed?.qualities.orEmpty()
        val selected = filter.appQuality?.name ?: qualities.firstOrNull()?.name
        return EntryFilter(
            QualityFilter(qualities.map { QualityLevel(it, it.name == selected) }),
            MajorVersionFilter(filter.majorVersion != null)
        )
    }

    /** A published list equal only to itself, so that settings changed in place (rearrangeTools) still reach collectors. */
    private class Snapshot<E>(items: List<E>) : ArrayList<E>(items) {
        override fun equals(other: Any?): Boolean = this === other
        override fun hashCode(): Int = System.identityHashCode(this)
    }

    private companion object {
        const val PRODUCT_INFO = "product-info.properties"
    }
}
