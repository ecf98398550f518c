/*
 * Builds the settings link entries from a string table that is unpacked once, when the top-level
 * values are initialized. decodeStrings cuts two blobs into segments and passes each segment to
 * decode with that blob's key. decode XORs every character against the key combined with a
 * repeating mask. SettingsToolLinks then takes entries from the table by index for one homepage
 * link and four tool links.
 */
package compose.views.settings

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelAdditionalLink
import com.jetbrains.toolbox.manager.StatisticsManager
import compose.components.HomepageLink
import compose.components.ToolLink
import org.xnap.commons.i18n.I18n
import unnamed.REPORT_ISSUE_URL

private val strings: Array<String> = decodeStrings()

// Unpacks two blobs of length-prefixed segments, each decoded with its own key.
@Suppress("UNCHECKED_CAST")
private fun decodeStrings(): Array<String> {
    // The capacity is fixed at 17: more segments would throw, and fewer would leave nulls behind
    // the unchecked cast.
    val result = arrayOfNulls<String>(17)
    var count = 0
    for ((blob, firstLength, key) in listOf(Triple("44\u0002qcsq\u0024:\u0015max\u0004\u00127\u000ec\u0005\u001c2\u000fo}\u000d\u00144\u0002qcsq\u0024:\u0015max 8/\u0015t},0\u007f>\u0019ecfs5u\u0002kc9r15\u0000ckd044\u0002w\u0005\u00119\u000eqz\u000d9(\u0012qkIk\u0022:\u0002okd\u001b8/\u0015t},0\u007f>\u0019ecfs5u\u0002kc9r15\u0000ckd\u000f\u0002>\u0011k|b?15Am}ej5\u0007\u0007>\u0003wgbz\u000d\u0003>\u000f`.pz5?\u0003em}\u000427\u000ec", 13, 109), Triple("\u0009\u001e\u0024EL\u001d\u0001N\u000f(TRWB\u0004D3ZR\u0008C\u0000\u00041RZU\u0001\u0003\u0006?R\u000d5\u0005?YL\u0007c\u0000\u00041RZU\u0008)\u0005=POFI\u0004\u0024\u0009\u001e\u0024EL\u001d\u0001N\u000f(TRWB\u0004D3ZR\u0008C\u0000\u00041RZU\u0001\u0007\u000f5Q]FM\u000a\u0008\u0007\u000f5Q]FM\u000a", 32, 92))) {
        // The triple supplies the first segment's length; each later length is the character code
        // stored just before its segment.
        var length = firstLength
        var index = 0
        while (true) {
            result[count++] = decode(key, blob.substring(index, index + length))
            index += length
            // Stopping at the blob's end means no length prefix is read after the last segment.
            if (index >= blob.length) break
            length = blob[index].code
            index++
        }
    }
    return result as Array<String>
}

private fun decode(key: Int, text: String): String {
    val chars = text.toCharArray()
    // A one-character segment gets an extra XOR with 0x72 before the masking loop.
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x72).toChar()
    }
    for (i in chars.indices) {
        // The mask cycles every seven positions, so index 7 reuses index 0's mask of 61.
        val mask = when (i % 7) {
            0 -> 61
            1 -> 54
            2 -> 12
            3 -> 105
            4 -> 99
            5 -> 123
            else -> 114
        }
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

@Composable
fun SettingsToolLinks(
    i18n: I18n,
    statisticsManager: StatisticsManager
) {
    HomepageLink(
        name = strings[13],
        url = strings[7],
        onClick = HomepageClick(statisticsManager)
    )

    // Only the middle argument of each tool link goes through i18n.tr; the other two entries are
    // used as decoded.
    ToolLink(
        productLink = ApplicationManagerModelAdditionalLink(strings[11], i18n.tr(strings[1]), strings[12]),
        onClick = BlogLinkClick(statisticsManager)
    )

    ToolLink(
        productLink = ApplicationManagerModelAdditionalLink(strings[0], i18n.tr(strings[3]), strings[4]),
        onClick = DocumentationLinkClick(statisticsManager)
    )

    ToolLink(
        productLink = ApplicationManagerModelAdditionalLink(strings[16], i18n.tr(strings[10]), strings[15]),
        onClick = FeedbackLinkClick(statisticsManager)
    )

    // The third argument here comes from REPORT_ISSUE_URL rather than the table.
    ToolLink(
        productLink = ApplicationManagerModelAdditionalLink(strings[6], i18n.tr(strings[8]), REPORT_ISSUE_URL),
        onClick = ReportIssueLinkClick(statisticsManager)
    )
}
