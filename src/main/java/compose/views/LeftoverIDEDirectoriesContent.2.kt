package compose.views

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.jetbrains.toolbox.ApplicationDiskUsage
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.datamodel.DirectoryInfo
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo
import com.jetbrains.toolbox.humanFileSize
import com.jetbrains.toolbox.i18n.tra
import com.jetbrains.toolbox.manager.StatisticsManager

import compose.components.Dialog
import compose.components.decorations.SecondaryText
import compose.jewel.TooltipArea

import java.time.Instant

import jewel.Button
import jewel.unit

import kotlinx.coroutines.CoroutineScope

import org.xnap.commons.i18n.I18n

import unnamed.humanizedRelativeTime

class LeftoverIDEDirectoriesContent(
    private val i18n: I18n,
    private val confirmDeleteAllState: MutableState<Boolean>,
    private val noDirectoriesVisibleState: MutableState<Boolean>,
    private val confirmDeleteState: MutableState<LeftoverIDEDirectoryInfo.Companion.Application?>,
    private val groupedDirectoryInfos: Map<LeftoverIDEDirectoryInfo.Companion.Application, List<LeftoverIDEDirectoryInfo>>,
    private val statisticsManager: StatisticsManager,
    private val diskUsageManager: ApplicationDiskUsage,
    private val leftoverIDEDirectoryInfos: List<LeftoverIDEDirectoryInfo>,
    private val applications: List<LeftoverIDEDirectoryInfo.Companion.Application>,
    private val combinedInfos: Map<LeftoverIDEDirectoryInfo.Companion.Application, DirectoryInfo>,
    private val osIntegrationManager: OSIntegrationManager,
    private val localScope: CoroutineScope
) {

    @Composable
    operator fun invoke() {
        if (noDirectoriesVisibleState.value) {
            NoDirectoriesMessage()
            return
        }
        confirmDeleteState.value?.let { application ->
            groupedDirectoryInfos[application]?.takeIf { it.isNotEmpty() }?.let { infos ->
                Dialog(
                    title = i18n.tra(i18n.trn(strings[18], strings[30], infos.size.toLong()), strings[3] to application.fullName),
                    message = i18n.tr(strings[10]),
                    onPrimaryButtonClick = { confirmApplicationDelete(statisticsManager, infos, diskUsageManager, application, confirmDeleteState) },
                    primaryButtonText = i18n.tr(strings[25]),
                    secondaryButtonText = i18n.tr(strings[20]),
                    onSecondaryButtonClick = { dismissApplicationDelete(application, confirmDeleteState) }
                )
            }
        }
        if (confirmDeleteAllState.value) {
            Dialog(
                title = i18n.tr(strings[9]),
                message = i18n.tr(strings[13]),
                onPrimaryButtonClick = { confirmAllDelete(statisticsManager, leftoverIDEDirectoryInfos, diskUsageManager, confirmDeleteAllState) },
                primaryButtonText = i18n.tr(strings[23]),
                secondaryButtonText = i18n.tr(strings[27]),
                onSecondaryButtonClick = remember(confirmDeleteAllState) { { dismissAllDelete(confirmDeleteAllState) } }
            )
        }
        Column(modifier = Modifier.fillMaxWidth()) {
            applications.forEachIndexed { index, application ->
                val infos = groupedDirectoryInfos[application]?.takeIf { it.isNotEmpty() } ?: return@forEachIndexed
                val combinedInfo = combinedInfos[application] ?: return@forEachIndexed
                if (index > 0) {
                    Spacer(modifier = Modifier.height(2.unit))
                }
                Row(modifier = Modifier.fillMaxWidth()) {
                    Row(modifier = Modifier.weight(1f).alignByBaseline()) {
                        Column {
                            Text(
                                text = application.fullName,
                                style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold)
                            )
                            Spacer(modifier = Modifier.height(0.75.unit))
                            Row {
                                SecondaryText(
                                    text = combinedInfo.size.humanFileSize(1),
                                    style = MaterialTheme.typography.body2
                                )
                                if (combinedInfo.lastModified != Instant.EPOCH) {
                                    Spacer(modifier = Modifier.width(1.unit))
                                    SecondaryText(
                                        text = i18n.tra(strings[28], strings[31] to combinedInfo.lastModified.toEpochMilli().humanizedRelativeTime()),
                                        style = MaterialTheme.typography.body2
                                    )
                                }
                            }
                        }
                    }
                    Row(modifier = Modifier.padding(start = 0.5.unit).alignByBaseline()) {
                        Button(
                            text = i18n.tr(strings[16]),
                            onClick = directoryButtonAction(application, confirmDeleteState),
                            small = true
                        )
                    }
                }
                infos.forEach { info ->
                    Spacer(modifier = Modifier.height(0.75.unit))
                    Row(modifier = Modifier.fillMaxWidth()) {
                        TooltipArea(
                            tooltip = i18n.tra(strings[6], strings[17] to osIntegrationManager.fileManagerName),
                            content = tooltipContent(info, statisticsManager, localScope, osIntegrationManager)
                        )
                    }
                }
            }
        }
    }

    private companion object {
        private val strings: Array<String> = decodeStrings()

        // Builds the string table from length-prefixed, XOR-encoded chunks.
        private fun decodeStrings(): Array<String> {
            val decoded = arrayOfNulls<String>(33)
            var count = 0
            var data = ""
            var dataLength = data.length
            var chunkLength = 24
            var offset = -1
            var key = 111
            var lastPart = false
            while (true) {
                offset++
                decoded[count++] = xorDecode(key, unmask(data.substring(offset, offset + chunkLength)))
                offset += chunkLength
                if (offset < dataLength) {
                    chunkLength = data[offset].code
                    continue
                }
                if (lastPart) {
                    break
                }
                data = ""
                dataLength = data.length
                chunkLength = 4
                offset = -1
                key = 37
                lastPart = true
            }
            @Suppress("UNCHECKED_CAST")
            return decoded as Array<String>
        }

        private fun unmask(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x2a).toChar()
            }
            return chars
        }

        private fun xorDecode(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                val salt = when (index % 7) {
                    0 -> 41
                    1 -> 101
                    2 -> 88
                    3 -> 63
                    4 -> 32
                    5 -> 32
                    else -> 42
                }
                chars[index] = (chars[index].code xor (key xor salt)).toChar()
            }
            return String(chars).intern()
        }
    }
}
