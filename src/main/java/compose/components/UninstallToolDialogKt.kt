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

    info?.let { toolInfo ->
        val dialogTitle = if (toolInfo.remove) i18n.tr(strings[9]) else i18n.tr(strings[0])
        val dialogText = if (toolInfo.remove) i18n.tr(strings[13], toolInfo.name) else i18n.tr(strings[2], toolInfo.name)
        val dialogCheckBoxes = if (toolInfo.remove) i18n.tr(strings[4]) else i18n.tr(strings[5])
        val okText = i18n.tr(strings[6])

        Dialog(
            title = dialogTitle,
            text = dialogText,
            checkBoxText = dialogCheckBoxes,
            onOK = {
                applicationManager.launch {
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
private val strings = buildStrings()

// Decodes the string table: two length-prefixed segment lists, each XOR-decoded with its own key.
private fun buildStrings(): Array<String> {
    val strings = arrayOfNulls<String>(14)
    var i = 0
    var source = ""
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
        if (secondPart) {
            @Suppress("UNCHECKED_CAST")
            return strings as Array<String>
        }
        source = ""
        sourceLength = source.length
        segmentLength = 28
        index = -1
        key = 66
        secondPart = true
    }
}

private fun toCharBuffer(str: String): CharArray {
    val chars = str.toCharArray()
    if (chars.size < 2) {
        chars[0] = chars[0].code.xor(0x007F).toChar()
    }
    return chars
}

private fun decryptString(key: Int, str: CharArray): String {
    for (i in str.indices) {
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
