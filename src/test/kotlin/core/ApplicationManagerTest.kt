/*
 * Exercises ApplicationManager against a fresh home from newHome whose feed offers fixed builds,
 * driving the real install, update, rollback, downgrade, purge and uninstall calls. Each test
 * checks the in-memory installed list, the files under apps and scripts, and often a second
 * manager built on the same home, which shows what was persisted. In the feed used here,
 * code-editor offers stable 233.50, 241.100 and 241.200 and EAP 242.80, and data-studio offers
 * 233.20 and 241.30.
 */
package core

import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.datamodel.AppQuality
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.ChannelFilter
import com.jetbrains.toolbox.datamodel.ChannelSettings
import com.jetbrains.toolbox.datamodel.MajorVersion
import kotlinx.coroutines.runBlocking
import testsupport.newHome
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** A manager on [home] (the feed stand-in's URL comes from `toolbox.feed.url`, set by newHome). */
fun manager(home: File) = ApplicationManager(SettingsManager(File(home, "settings.properties")), home)

/**
 * single() throws unless exactly one tool is installed, so each use also asserts that count.
 */
val ApplicationManager.only: ApplicationManagerModelLocalEntryModel get() = installed.value.single()

val ApplicationManagerModelLocalEntryModel.build: String get() = feedItem.build

class ApplicationManagerTest {
    /**
     * Used in filters so that EAP builds become eligible.
     */
    private val eap = AppQuality("EAP", "", 1)

    /**
     * Install 233.50; default update is 241.200. Filter 2023.3 yields none, EAP plus 2024.1 yields
     * 241.200, EAP alone yields 242.80.
     */
    @Test
    fun installPutsTheBuildOnDiskAndUpdatesFollowTheChannelFilter() = runBlocking {
        val home = newHome()
        val am = manager(home)
        am.installApplication("code-editor", "233.50")
        val entry = am.only
        assertEquals("code-editor" to "233.50", entry.channelId to entry.build)
        assertFalse(entry.isDetected)
        assertTrue(File(home, "apps/code-editor/233.50/product-info.properties").isFile)
        assertTrue(File(entry.fullPath, "bin/code-editor.sh").canExecute())
        assertTrue(File(home, "scripts/code-editor").readText().contains(entry.fullPath))
        // default filter: newest stable build, the EAP one is left out
        assertEquals("241.200", entry.updateAvailable?.build)

        // Saving channel settings is expected to recompute updateAvailable at once.
        suspend fun updateUnder(filter: ChannelFilter): String? {
            am.saveChannelSettings("code-editor", "code-editor", ChannelSettings(filter = filter))
            return am.only.updateAvailable?.build
        }
        assertNull(updateUnder(ChannelFilter(majorVersion = MajorVersion("2023.3"))))
        assertEquals("241.200", updateUnder(ChannelFilter(eap, MajorVersion("2024.1"))))
        assertEquals("242.80", updateUnder(ChannelFilter(eap)))

        am.updateTool(am.only)
        // Updating keeps the replaced build as previousBuild for rollback.
        assertEquals("242.80" to "233.50", am.only.build to am.only.previousBuild)
        assertTrue(File(home, "scripts/code-editor").readText().contains("242.80"))

        // set to update automatically: saving the settings installs the update at once
        am.installApplication("data-studio", "233.20")
        am.saveChannelSettings("data-studio", "data-studio", ChannelSettings(installAutomatically = true))
        // installAutomatically moves data-studio from 233.20 to 241.30 as the settings are saved.
        assertEquals("241.30", am.installed.value.first { it.channelId == "data-studio" }.build)
    }

    @Test
    fun rollbackDowngradeAndSkipUpdate() = runBlocking {
        val home = newHome()
        val am = manager(home)
        am.installApplication("code-editor", "241.100")
        am.updateTool(am.only)
        assertEquals("241.200", am.only.build)

        am.rollbackTool(am.only)
        assertEquals("241.100", am.only.build)
        assertNull(am.only.previousBuild)
        assertNull(am.only.updateAvailable, "the build rolled back from is not offered again")

        am.downgradeApplication("code-editor", "code-editor")
        // Downgrade picks the next older feed build and keeps the current one as previousBuild.
        assertEquals("233.50" to "241.100", am.only.build to am.only.previousBuild)

        am.uninstallApplication("code-editor", "code-editor")
        am.installApplication("data-studio", "233.20")
        assertEquals("241.30", am.only.updateAvailable?.build)
        am.skipUpdate(am.only)
        assertNull(am.only.updateAvailable)
        // A new manager, refreshed from disk, must also see the skip, so it is persisted.
        assertNull(manager(home).also { it.refresh() }.only.updateAvailable)
    }

    @Test
    fun reinstallPurgeAndUninstall() = runBlocking {
        val home = newHome()
        val am = manager(home)
        am.installApplication("code-editor", "233.50")
        am.updateTool(am.only)                                  // 241.200, keeps 233.50
        am.downgradeApplication("code-editor", "code-editor")   // 241.100, keeps 241.200 for rollback
        val channel = File(home, "apps/code-editor")
        // Names starting with a dot are excluded, so only build folders count.
        fun builds() = channel.list()!!.filter { !it.startsWith(".") }.toSet()
        assertEquals(setOf("233.50", "241.200", "241.100"), builds())

        // false removes builds that are neither current nor previous; true also drops the rollback
        // build.
        am.purgeOldVersions(false)
        assertEquals(setOf("241.100", "241.200"), builds())
        am.purgeOldVersions(true)
        assertEquals(setOf("241.100"), builds())
        assertNull(am.only.previousBuild)

        val launcher = File(am.only.fullPath, "bin/code-editor.sh")
        launcher.delete()
        // updateApplication on an unchanged build restores the deleted launcher.
        am.updateApplication("code-editor", "code-editor")
        assertTrue(launcher.isFile)

        val script = File(home, "scripts/code-editor")
        assertTrue(script.isFile)
        am.uninstallApplication("code-editor", "code-editor")
        assertFalse(channel.exists())
        assertFalse(script.exists())
        assertTrue(am.installed.value.isEmpty())
        // A new manager on the same home also finds nothing, so uninstall leaves no state behind.
        assertTrue(manager(home).installed.value.isEmpty())
    }

    @Test
    fun channelSettingsAreReadBackByANewManager() = runBlocking {
        val home = newHome()
        val am = manager(home)
        am.installApplication("web-studio", "241.15")
        val settings = ChannelSettings(true, "My web", false, "webs", ChannelFilter(eap, MajorVersion("2024.1")))
        am.saveChannelSettings("web-studio", "web-studio", settings)

        val read = manager(home).only.settings!!
        // Everything but the filter is compared directly; the filter is then checked by quality
        // name and major version.
        assertEquals(settings.copy(filter = ChannelFilter()), read.copy(filter = ChannelFilter()))
        assertEquals("EAP" to MajorVersion("2024.1"), read.filter.appQuality?.name to read.filter.majorVersion)
        // The custom script name "webs" replaces the default "web-studio".
        assertTrue(File(home, "scripts/webs").isFile)
        assertFalse(File(home, "scripts/web-studio").exists())
    }

    @Test
    fun manuallyInstalledFolderIsDetectedAndUpdated() = runBlocking {
        val home = newHome()
        val folder = File(home, "apps/my-editor").apply { mkdirs() }
        // A folder with product-info.properties and no install record should be detected on
        // refresh, keeping its folder name as channel id.
        File(folder, "product-info.properties").writeText("type=code-editor\nname=Code Editor\nbuild=233.50\nversion=2023.3\n")
        val am = manager(home)
        am.refresh()
        val entry = am.only
        assertTrue(entry.isDetected)
        assertEquals("my-editor" to "233.50", entry.channelId to entry.build)
        assertEquals("241.200", entry.updateAvailable?.build)

        // Updating in place rewrites the folder's build, and the entry stays marked as detected.
        am.updateLocalApplication("code-editor", "my-editor")
        assertTrue(File(folder, "product-info.properties").readText().contains("build=241.200"))
        assertEquals("241.200", am.only.build)
        assertTrue(am.only.isDetected)
    }

    @Test
    fun installingAnInstalledBuildAgainAddsAnotherInstance() = runBlocking {
        val home = newHome()
        val am = manager(home)
        am.installApplication("data-studio", "241.30")
        am.installApplication("data-studio", "241.30")
        val entries = am.installed.value
        assertEquals(listOf("241.30", "241.30"), entries.map { it.build })
        // Two distinct channel ids show that the second install did not replace the first.
        assertEquals(2, entries.map { it.channelId }.toSet().size)
        entries.forEach { assertTrue(File(it.fullPath, "product-info.properties").isFile) }
    }
}
