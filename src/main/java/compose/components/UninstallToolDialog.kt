/*
 * Shows a confirmation dialog for removing a tool whenever info is non-null; on OK it starts the
 * uninstall, logs the choice and calls back. Its texts come from a fourteen-entry table built once
 * from two packed sources. They pass through i18n.tr, with the tool name filled into the body
 * text.
 */
package compose.components

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums.NotificationType
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import kotlinx.coroutines.launch

@Composable
fun UninstallToolDialog(info: ToolUninstallInfo? = null, onConfirm: () -> Unit, onCancel: () -> Unit) {
    val applicationManager = LocalApplicationManager.current
    val statisticsManager = LocalStatisticsManager.current
    val i18n = LocalI18n.current

    // A null info shows nothing. When toolInfo.remove is set, entries 9, 13 and 4 replace entries
    // 0, 2 and 5 for the title, body and note, while the OK label is entry 6 in both cases.
    info?.let { toolInfo ->
        val dialogTitle = if (toolInfo.remove) i18n.tr(strings[9]) else i18n.tr(strings[0])
        val dialogText = if (toolInfo.remove) i18n.tr(strings[13], toolInfo.name) else i18n.tr(strings[2], toolInfo.name)
        val dialogNote = if (toolInfo.remove) i18n.tr(strings[4]) else i18n.tr(strings[5])
        val okText = i18n.tr(strings[6])

        Dialog(
            title = dialogTitle,
            text = dialogText,
            note = dialogNote,
            onOK = {
                applicationManager.launch {
                    // This runs in a coroutine launched in the application manager's scope, and
                    // onOK does not wait for it, so the log call and onConfirm below run before
                    // the uninstall finishes.
                    applicationManager.uninstallApplication(
                        applicationType = toolInfo.applicationType,
                        channelId = toolInfo.channelId,
                    )
                }

                statisticsManager.logger.log(
                    eventId = Fus.Counters.UI.notifications,
                    value = UIAction.OK,
                    generator = toolInfo.eventGenerator,
                    additionalInfo = NotificationType.UNINSTALL_CONFIRMATION,
                )

                onConfirm.invoke()
            },
            onCancel = {
                statisticsManager.logger.log(
                    eventId = Fus.Counters.UI.notifications,
                    value = UIAction.CANCEL,
                    generator = toolInfo.eventGenerator,
                    additionalInfo = NotificationType.UNINSTALL_CONFIRMATION,
                )

                onCancel.invoke()
            },
            okText = okText
        )

    }
}
/**
 * Built when this file's top-level properties are initialised, and shared by every dialog.
 */
private val strings = buildStrings()

// Decodes the string table: two length-prefixed segment lists, each XOR-decoded with its own key.
private fun buildStrings(): Array<String> {
    val strings = arrayOfNulls<String>(14)
    var i = 0
    // Segments of the first source start with a fixed length of 17 and use key 106; segments of
    // the second start at 28 and use key 66. After each segment, the character at the new index
    // holds the next length, and the loop's increment skips past it.
    var source = "1h9VnCxRr9YiBa\u0013k;\u000c'i>^tEt\u001ek>^`1\u00097*\u0010pXy\u001e'5U'D{\u001bi\u0024Df]y\u0017cy\u0010C^5\u000bh\u0022\u0010pP{\u0006'#_'Rz\u001cs>^rT*\u000e'i>^tEt\u001ekwDh^y%3k\u0024_'Up\u001eb#U'E}\u0017'#_h]5\u0014h;TbC5\u0014u8]'U|\u0001l\u001f3k\u0024_'Up\u001eb#U'Bp\u0006s>^`B5\u0013i3\u0010dPv\u001ab\u0024\u0009'i>^tEt\u001ek"
    var sourceLength = source.length
    var segmentLength = 17
    var index = -1
    var key = 106
    var secondPart = false
    while (true) {
        index++
        strings[i++] = decryptString(key, toCharBuffer(source.substring(index, index + segmentLength)))
        index += segmentLength
        if (index < sourceLength) {
            segmentLength = source[index].code
            continue
        }
        // Reaching the end of the first source switches to the second; reaching the end of the
        // second returns the table.
        if (secondPart) {
            @Suppress("UNCHECKED_CAST")
            return strings as Array<String>
        }
        source = "\u000fA\u0016v\u005cm\u005c6C_l@vQzL\u0010vIpO7N\u000bq@w\u0013\u0006\u0019N\u0011{Ju\u000f\u0019@\u0011~FkPz]\u001au@o\u005c6\u0008\u0008J\u0012wYpS=\u0006\u0008J\u0012wY|\u0004\u0011J\u001ah;!\u001f\u00028XpQ6\u000f\u001d}\u000fkX7@\u0009}K9[(@\u00128[qXzC\u0016k[7\u001d\u001e@_a@l\u001d-N\u0011l\u000fmRzL\u0010v[pS/J@"
        sourceLength = source.length
        segmentLength = 28
        index = -1
        key = 66
        secondPart = true
    }
}

private fun toCharBuffer(str: String): CharArray {
    val chars = str.toCharArray()
    // Only a one-character segment gets this extra XOR with 0x7F before decryptString.
    if (chars.size < 2) {
        chars[0] = chars[0].code.xor(0x007F).toChar()
    }
    return chars
}

private fun decryptString(key: Int, str: CharArray): String {
    for (i in str.indices) {
        // The mask cycles by index mod 7; with key 106, the character at index 0 is XORed with 106
        // xor 24 = 114.
        val mask = when (i % 7) {
            0 -> 24
            1 -> 109
            2 -> 61
            3 -> 90
            4 -> 109
            5 -> 91
            else -> 127
        }
        str[i] = (str[i].code xor (key xor mask)).toChar()
    }
    return String(str).intern()
}
