/*
 * Unit tests for helpers that need no window: placeholder filling, file size text, avatar
 * initials, tag parsing, soft hyphenation, the installed tool settings title and the order of
 * leftover directories. Each test calls one helper directly and compares its output with literal
 * expected values. No state is shared between the tests, so they can run in any order.
 */
package core

import com.jetbrains.toolbox.datamodel.ApplicationIdAndChannel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.datamodel.ChannelSettings
import com.jetbrains.toolbox.datamodel.ChannelSettingsModel
import com.jetbrains.toolbox.datamodel.DirectoryInfo
import com.jetbrains.toolbox.datamodel.EntryFilter
import com.jetbrains.toolbox.datamodel.MajorVersion
import com.jetbrains.toolbox.datamodel.MajorVersionFilter
import com.jetbrains.toolbox.datamodel.QualityFilter
import com.jetbrains.toolbox.humanFileSize
import com.jetbrains.toolbox.i18n.i18n
import com.jetbrains.toolbox.i18n.tra
import compose.components.Avatars
import compose.components.BoldTag
import compose.components.IconTag
import compose.components.LinkTag
import compose.components.PreformattedTag
import compose.components.Tag
import compose.components.TagName
import compose.components.TextTag
import compose.views.LeftoverDirectoriesByLastModified
import navigation.InstalledToolSettingsTitleName
import navigation.Screen
import unnamed.breakable
import java.time.Instant
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class RulesTest {
    @Test
    fun traFillsEveryNamedPlaceholder() {
        // Every occurrence of a named placeholder is filled, so {name} appears twice in the
        // result. A placeholder with no matching pair, here {missing}, stays as written.
        assertEquals(
            "Code Editor 2024.1: Code Editor, {missing}",
            i18n.tra("{name} {version}: {name}, {missing}", "name" to "Code Editor", "version" to "2024.1")
        )
        // With no pairs at all, the text comes back unchanged, braces included.
        assertEquals("Don't {x}", i18n.tra("Don't {x}"))
    }

    @Test
    fun humanFileSizePicksTheUnit() {
        // The argument is the number of decimals, but plain bytes get none: 1023 with 1 gives
        // "1023 B". 1536 / 1024 gives 1.5 KB. 20 shl 20 is 20 MB, shown with two decimals. 5 shl
        // 40 comes out as 5 × 1024 = 5120.0 GB, so GB is the largest unit used.
        assertEquals(
            listOf("0 B", "1023 B", "1.5 KB", "20.00 MB", "3 GB", "5120.0 GB"),
            listOf(
                0L.humanFileSize(1), 1023L.humanFileSize(1), 1536L.humanFileSize(1), (20L shl 20).humanFileSize(2),
                (3L shl 30).humanFileSize(0), (5L shl 40).humanFileSize(1)
            )
        )
    }

    @Test
    fun avatarInitials() {
        assertEquals("CE", Avatars.initials("Code Editor"))
        // Commas and quotes are skipped and letters are upper-cased; with three words, the middle
        // one adds nothing.
        assertEquals("CS", Avatars.initials(" code, editor 'studio' "), "first and last word, upper case")
        assertEquals("WS", Avatars.initials("WebStudio"), "one word: its camel case humps")
        assertEquals("E", Avatars.initials("editor"))
        // Surrogate characters are removed before the words are taken, so the emoji yields no
        // letter and only "data" counts.
        assertEquals("D", Avatars.initials("\uD83D\uDE00 data"), "surrogates are dropped")
        // Blank input gives an empty string rather than an error.
        assertEquals("", Avatars.initials("  "))
        // The two-argument form takes the first letter of each name; an empty last name adds
        // nothing.
        assertEquals("AL", Avatars.initials("Ada", "Lovelace"))
        assertEquals("A", Avatars.initials("Ada", ""), "no last name")
    }

    @Test
    fun tagFromRawNameGivesTheTagOfItsKind() {
        // The null entry stands for a raw name that matches no TagName, which must fall back to a
        // TextTag.
        for (name in TagName.entries + listOf(null)) {
            val tag = Tag.fromRawName(name?.rawName ?: "unknown", "id1", "body")
            // Id and content pass through unchanged for every kind of tag.
            assertEquals("id1" to "body", tag.id to tag.content)
            when (name) {
                TagName.Preformatted -> assertIs<PreformattedTag>(tag)
                TagName.Bold -> assertIs<BoldTag>(tag)
                // Url and Link both build a LinkTag; only isExternal tells them apart.
                TagName.Url -> assertEquals(true, assertIs<LinkTag>(tag).isExternal)
                TagName.Link -> assertEquals(false, assertIs<LinkTag>(tag).isExternal)
                TagName.Icon -> assertIs<IconTag>(tag)
                TagName.Text, null -> assertIs<TextTag>(tag)
            }
            // For the unknown name only the type is checked, not the name.
            if (name != null) assertEquals(name, tag.name)
        }
    }

    @Test
    fun breakableAddsASoftHyphenAfterEachCharacter() {
        // A soft hyphen follows every character, including punctuation and the last character.
        assertEquals("a\u00adb\u00ad.\u00ad", "ab.".breakable())
        assertEquals("", "".breakable())
    }

    @Test
    fun installedToolSettingsTitleIsTheCustomNameElseNameAndVersion() {
        val item = ApplicationManagerModelRemoteFeedItem("code-editor", "Code Editor", "241.100", "2024.1", "", "", MajorVersion("2024.1"), null)
        fun entry(channel: String, settings: ChannelSettings?) = ApplicationManagerModelLocalEntryModel(
            item, channel, settings, ChannelSettingsModel(null),
            EntryFilter(QualityFilter(emptyList()), MajorVersionFilter(false)), "", false
        )
        // Three cases: a non-empty custom name, an empty custom name and no settings at all. The
        // last two both fall back to the feed item's name and version.
        val entries = listOf(
            entry("a", ChannelSettings(customName = "My editor")), entry("b", ChannelSettings(customName = "")), entry("c", null)
        )
        fun title(channel: String) =
            InstalledToolSettingsTitleName(entries, Screen.InstalledToolSettings(ApplicationIdAndChannel("code-editor", channel), false))()
        assertEquals(listOf("My editor", "Code Editor 2024.1", "Code Editor 2024.1"), listOf("a", "b", "c").map(::title))
    }

    @Test
    fun leftoverApplicationsSortByLastModifiedOldestFirst() {
        val entries = mapOf(
            "new" to DirectoryInfo(1, Instant.ofEpochSecond(300)),
            "old" to DirectoryInfo(9, Instant.ofEpochSecond(100)),
            "mid" to DirectoryInfo(5, Instant.ofEpochSecond(200)),
        ).toMutableMap()
        // The sizes 9, 5 and 1 do not follow the times, so this order can only come from the last
        // modified times: 100, 200 and 300 seconds.
        assertEquals(listOf("old", "mid", "new"), entries.entries.sortedWith(LeftoverDirectoriesByLastModified()).map { it.key })
    }
}
