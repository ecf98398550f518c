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
    val result = arrayOfNulls<String>(17)
    var count = 0
    for ((blob, firstLength, key) in listOf(Triple("", 13, 109), Triple("", 32, 92))) {
        var length = firstLength
        var index = 0
        while (true) {
            result[count++] = decode(key, blob.substring(index, index + length))
            index += length
            if (index >= blob.length) break
            length = blob[index].code
            index++
        }
    }
    return result as Array<String>
}

private fun decode(key: Int, text: String): String {
    val chars = text.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x72).toChar()
    }
    for (i in chars.indices) {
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
        label = strings[13],
        iconBase64 = strings[7],
        onClick = HomepageClick(statisticsManager)
    )

    ToolLink(
        link = ApplicationManagerModelAdditionalLink(strings[11], i18n.tr(strings[1]), strings[12]),
        onClick = ToolLinkClick1(statisticsManager)
    )

    ToolLink(
        link = ApplicationManagerModelAdditionalLink(strings[0], i18n.tr(strings[3]), strings[4]),
        onClick = ToolLinkClick2(statisticsManager)
    )

    ToolLink(
        link = ApplicationManagerModelAdditionalLink(strings[16], i18n.tr(strings[10]), strings[15]),
        onClick = ToolLinkClick3(statisticsManager)
    )

    ToolLink(
        link = ApplicationManagerModelAdditionalLink(strings[6], i18n.tr(strings[8]), REPORT_ISSUE_URL),
        onClick = ToolLinkClick4(statisticsManager)
    )
}
