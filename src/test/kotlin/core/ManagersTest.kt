package core

import com.jetbrains.toolbox.ApplicationDiskUsage
import com.jetbrains.toolbox.ExternalResourceLoader
import com.jetbrains.toolbox.InvalidUrlException
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.UpdateManager
import com.jetbrains.toolbox.accounts.AccountManager
import com.jetbrains.toolbox.datamodel.ProxySettings
import com.jetbrains.toolbox.datamodel.ShellScriptsSettings
import com.jetbrains.toolbox.datamodel.SpaceServiceConfig
import com.jetbrains.toolbox.exitGracefully
import com.jetbrains.toolbox.feed.FeedServer
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.manager.ServiceManager
import com.jetbrains.toolbox.manager.StatisticsManager
import com.jetbrains.toolbox.manager.StorageManager
import compose.components.configureReSharper
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import testsupport.exitCodes
import testsupport.newHome
import java.io.File
import java.time.Instant
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNotSame
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue

class ManagersTest {
    @Test
    fun leftoversOfToolsNotInstalledAreFoundAndRemoved() = runBlocking {
        val home = newHome()
        val am = manager(home)
        am.installApplication("data-studio", "241.30")
        val time = Instant.parse("2024-03-01T10:00:00Z").toEpochMilli()
        val leftover = File(home, "leftovers/config/CodeEditor2023.3")
        File(leftover, "options").mkdirs()
        File(leftover, "options/a.xml").writeBytes(ByteArray(1000))
        File(leftover, "b.txt").writeBytes(ByteArray(234))
        // walk includes the directory itself, so every entry shares the time whichever one the
        // scan reads.
        leftover.walk().forEach { it.setLastModified(time) }
        File(home, "leftovers/cache/DataStudio2024.1").mkdirs()   // of an installed tool
        File(home, "leftovers/cache/notes").mkdirs()              // not a tool's folder

        val diskUsage = ApplicationDiskUsage(am, File(home, "leftovers"))
        diskUsage.refresh()
        val info = diskUsage.leftovers.value.single()
        assertEquals(leftover, info.directory)
        assertEquals(1234L, info.size)
        assertEquals(Instant.ofEpochMilli(time), info.lastModified)
        // The application is parsed from the folder name CodeEditor2023.3.
        assertEquals(listOf("Code Editor", "code-editor", "2023.3"), info.application.run { listOf(displayName, applicationType, version) })

        diskUsage.removeLeftoverIDEDirs(listOf(info))
        assertFalse(leftover.exists())
        assertTrue(File(home, "leftovers/cache/DataStudio2024.1").exists())
        assertTrue(diskUsage.leftovers.value.isEmpty())
    }

    @Test
    fun settingsAndSelectedTabAreSavedAndReadBack() {
        val home = newHome()
        val file = File(home, "settings.properties")
        val proxy = ProxySettings("proxy.local", 3128, "http://127.0.0.1/proxy.pac")
        val scripts = ShellScriptsSettings("/opt/scripts", enabled = false)
        // Written through one manager and read by a new one on the same file.
        SettingsManager(file).settings.update { it.copy(proxy = proxy, shellScripts = scripts) }
        val read = SettingsManager(file).settings.value
        assertEquals(proxy to scripts, read.proxy to read.shellScripts)

        val storage = File(home, "storage.properties")
        // Tools is expected when no tab has been saved yet.
        assertEquals(Tab.Tools, StorageManager(storage).storage.value.selectedMainPageTab)
        StorageManager(storage).saveSelectedTab(Tab.Services)
        assertEquals(Tab.Services, StorageManager(storage).storage.value.selectedMainPageTab)
    }

    @Test
    fun statisticsEventsAreRecordedFlushedOnceAndExitFlushes() = runBlocking {
        val home = newHome()
        val statistics = StatisticsManager(home)
        // The event is recorded as its counter name followed by key=value fields.
        statistics.logger.logVararg(Fus.Counters.UI.installedTools) { action = UIAction.INSTALL; tool = "code-editor" }
        assertEquals(listOf("installedTools action=INSTALL tool=code-editor"), statistics.events)
        statistics.flush()
        // A second flush must not write the same event again.
        statistics.flush()
        val log = File(home, "statistics.log")
        assertEquals("installedTools action=INSTALL tool=code-editor\n", log.readText())

        statistics.logger.logVararg(Fus.Counters.UI.whatsNew) { it.action = UIAction.OPEN }
        // exitGracefully flushes the pending event and records exit code 0.
        exitGracefully(statistics, "test")
        assertTrue(log.readText().endsWith("whatsNew action=OPEN\n"))
        assertEquals(listOf(0), exitCodes)
    }

    @Test
    fun connectingToAServiceChecksItsUrl() = runBlocking {
        val services = ServiceManager(AccountManager())
        for (url in listOf("", "  ", "not a url", "ftp://team.space.test")) {
            val e = assertFailsWith<InvalidUrlException> { services.connect("space", SpaceServiceConfig(url)) }
            assertTrue(e.error.text.isNotBlank() && e.error.text.contains(url.trim()))
        }
        assertTrue(services.spaceInstances.value.isEmpty())
        services.connect("space", SpaceServiceConfig("team.space.test"))
        val instance = services.spaceInstances.value.single()
        assertEquals("https://team.space.test", instance.instanceUrl)
        services.disconnect(instance)
        assertTrue(services.spaceInstances.value.isEmpty())
    }

    @Test
    fun updateIsOfferedOnlyForANewerVersionInTheFeed() = runBlocking {
        val home = newHome()
        val settings = SettingsManager(File(home, "settings.properties"))
        // 1.9.5 is older than the feed's 2.0.0, so an update with HTML release notes is offered;
        // 2.0.0 itself gets none.
        val older = UpdateManager(settings, currentVersion = "1.9.5").apply { checkForUpdates() }
        assertEquals("2.0.0", older.updates.value?.version)
        assertTrue(older.updates.value!!.releaseNotes.contains("<h2>"))
        assertNull(UpdateManager(settings, currentVersion = "2.0.0").apply { checkForUpdates() }.updates.value)
    }

    @Test
    fun resourcesAreLoadedAndCachedOnlyDuringASession() = runBlocking {
        newHome()
        val url = FeedServer.baseUrl + "/images/code-editor.png"
        val loader = ExternalResourceLoader()
        // The first four bytes of the PNG file signature.
        val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())
        assertTrue(loader.load(url).copyOf(4).contentEquals(png))
        // Outside a session each load returns a new array.
        assertNotSame(loader.load(url), loader.load(url))
        loader.startSession()
        val first = loader.load(url)
        // Within a session the same array is returned until endSession.
        assertSame(first, loader.load(url))
        loader.endSession()
        assertNotSame(first, loader.load(url))
    }

    @Test
    fun removeShellScriptEntryForgetsTheScriptAndDeletesItOnRequest() = runBlocking {
        val home = newHome()
        val am = manager(home)
        am.installApplication("data-studio", "241.30")
        am.installApplication("net-studio", "241.40")
        val os = OSIntegrationManager(am, useOpener = false)
        val byId = am.installed.value.associateBy { it.channelId }
        // true deletes the script file, false only forgets it.
        os.removeShellScriptEntry(byId.getValue("data-studio"), true)
        os.removeShellScriptEntry(byId.getValue("net-studio"), false)
        val state = File(home, "apps/.state.properties")
        // Removal is recorded in the state file later, so the test polls every 50 ms for up to 10
        // seconds until no key ending in studio.script= remains.
        withTimeout(10_000) { while (Regex("studio\\.script=").containsMatchIn(state.readText())) delay(50) }
        // After a refresh, the deleted script must not be written again.
        am.refresh()
        assertFalse(File(home, "scripts/data-studio").exists(), "deleted and not written again")
        assertTrue(File(home, "scripts/net-studio").exists(), "kept on disk")
        assertFalse(Regex("studio\\.script=").containsMatchIn(state.readText()))
    }

    @Test
    fun configureReSharperWritesTheToolsConfiguration() = runBlocking {
        val home = newHome()
        val am = manager(home)
        am.installApplication("net-studio", "241.40")
        // The config file goes under the tool's own folder and names its tool and build.
        configureReSharper(am, am.only)
        val text = File(am.only.fullPath, "config/resharper.properties").readText()
        assertTrue(text.contains("tool=net-studio") && text.contains("build=241.40"))
    }
}
