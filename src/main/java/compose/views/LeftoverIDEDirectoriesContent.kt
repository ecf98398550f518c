/*
 * Renders the leftover IDE directories view in Compose: a delete-all button, and a content view
 * that picks between an empty message, confirmation dialogs and a per-application list. The button
 * and the content share confirmDeleteAllState: the button sets it to true, and the content shows
 * the delete-all dialog while it stays true. confirmDeleteState works the same way for one
 * application, with null meaning no dialog. Label keys and log text come from string tables
 * decoded once at class initialization from length-prefixed, XOR-encoded data, and the labels are
 * then passed through I18n.
 */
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
import org.tinylog.kotlin.Logger
import org.xnap.commons.i18n.I18n
import unnamed.humanizedRelativeTime

/**
 * Composable function object for the delete-all button; a click logs a message and sets
 * confirmDeleteAllState to true, leaving the dialog itself to LeftoverIDEDirectoriesContent.
 */
class LeftoverIDEDirectoriesDeleteAllButton(
    private val i18n: I18n,
    private val confirmDeleteAllState: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The label key is the third decoded entry.
        Button(i18n.tr(resourceKeys[2]), {
            Logger.debug(LogMessageStrings.logMessage)
            confirmDeleteAllState.value = true
        }, isEnabled = true)
    }

    companion object {
        // Packed strings: the first one is 37 chars long, each following one starts with its own length
        private val resourceKeys: Array<String?> = run {
            // Each chunk after the first is preceded by one char whose code is that chunk's
            // length, and each chunk's text goes through decode.
            val packed = "`:JU\u0018;'V:]C[#-B'\u0018R\u0002o=J:VC\u000f.\u0024H6\u005c\u0010\u000f 'H \u0006`6TU\u000f*\u000a`6TU\u000f*he?T"
            // Sized for exactly three keys.
            val keys = arrayOfNulls<String>(3)
            var count = 0
            var chunkLength = '%'.code
            var start = -1
            while (true) {
                // Steps over the length char; on the first pass this moves start from -1 to 0,
                // because the first chunk has no prefix.
                start++
                keys[count++] = decode(packed.substring(start, start + chunkLength))
                start += chunkLength
                // Stops once the position of the next length char lies past the end.
                if (start >= packed.length) break
                chunkLength = packed[start].code
            }
            keys
        }

        // Decodes one obfuscated string
        private fun decode(chunk: String): String {
            val chars = chunk.toCharArray()
            // A one-char chunk gets an extra XOR with 0x7f before the cyclic pass.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x7f).toChar()
            }
            var idx = 0
            while (idx < chars.size) {
                val key = 55
                val current = chars[idx]
                // The mask cycles with period 7 by position and is combined with key 55, e.g.
                // index 2 or 9 XORs the char with 55 xor 15 = 56.
                val mask = when (idx % 7) {
                    0 -> 19
                    1 -> 100
                    2 -> 15
                    3 -> 7
                    4 -> 76
                    5 -> 120
                    else -> 127
                }
                val code = current.code
                chars[idx] = (code xor (key xor mask)).toChar()
                idx++
            }
            // intern returns the pooled canonical instance, so equal decoded strings share one
            // String.
            return String(chars).intern()
        }
    }
}

/**
 * Holds the debug message logged on each delete-all click, decoded once when the object is first
 * accessed.
 */
private object LogMessageStrings {
    // Decodes the obfuscated log message
    val logMessage: String = run {
        val chars = "wE'P2\u001f_RL'\u0015*\u001f\u0019GO=P4Z\u001bZR.V2\u0015\u000dZE8\u0015%\u0016\u0016PK.Q".toCharArray()
        // Same scheme as decode, but with key 11, its own masks and 0x74 for a one-char input.
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0x74).toChar()
        }
        var idx = 0
        while (idx < chars.size) {
            val key = 11
            val current = chars[idx]
            val mask = when (idx % 7) {
                0 -> 56
                1 -> 43
                2 -> 64
                3 -> 62
                4 -> 77
                5 -> 113
                else -> 116
            }
            val code = current.code
            chars[idx] = (code xor (key xor mask)).toChar()
            idx++
        }
        String(chars).intern()
    }
}

/**
 * Renders the list and both confirmation dialogs from precomputed inputs; the click handlers hand
 * the managers and the state flags on to the delete and dismiss helpers.
 */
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
        // Empty-state short-circuit: while set, neither the dialogs nor the list are composed.
        if (noDirectoriesVisibleState.value) {
            NoDirectoriesMessage()
            return
        }
        // The per-application dialog shows only while the state names an application whose group
        // is non-empty; its title picks singular or plural text by the directory count and fills
        // in the application's full name.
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
            // The secondary handler is remembered, keyed on the state, so the same lambda instance
            // is reused across recompositions, while the primary lambda is rebuilt each time.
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
            // The applications list sets the display order; entries with no directories or no
            // combined info are skipped.
            applications.forEachIndexed { index, application ->
                val infos = groupedDirectoryInfos[application]?.takeIf { it.isNotEmpty() } ?: return@forEachIndexed
                val combinedInfo = combinedInfos[application] ?: return@forEachIndexed
                // index counts skipped applications too, so if the first application is skipped,
                // the first block shown still gets a leading spacer.
                if (index > 0) {
                    Spacer(modifier = Modifier.height(2.unit))
                }
                Row(modifier = Modifier.fillMaxWidth()) {
                    // weight(1f) gives the name column the remaining width, and alignByBaseline on
                    // both inner rows lines the button up with the text baseline.
                    Row(modifier = Modifier.weight(1f).alignByBaseline()) {
                        Column {
                            Text(
                                text = application.fullName,
                                style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold)
                            )
                            Spacer(modifier = Modifier.height(0.75.unit))
                            Row {
                                // Total size of the application's directories, formatted by
                                // humanFileSize(1).
                                SecondaryText(
                                    text = combinedInfo.size.humanFileSize(1),
                                    style = MaterialTheme.typography.body2
                                )
                                // A lastModified equal to Instant.EPOCH leaves out both the
                                // relative-time text and its spacer.
                                if (combinedInfo.lastModified != Instant.EPOCH) {
                                    Spacer(modifier = Modifier.width(1.unit))
                                    SecondaryText(
                                        text = i18n.tra(strings[28], strings[31] to humanizedRelativeTime(combinedInfo.lastModified.toEpochMilli())),
                                        style = MaterialTheme.typography.body2
                                    )
                                }
                            }
                        }
                    }
                    Row(modifier = Modifier.padding(start = 0.5.unit).alignByBaseline()) {
                        // The click handler comes from directoryButtonAction, given this
                        // application and confirmDeleteState.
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
                        // Each directory gets its own row; the tooltip text names the file manager
                        // from osIntegrationManager, and the row content comes from
                        // tooltipContent.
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
        /**
         * Decoded eagerly when the companion initializes, so later lookups are plain array
         * indexing.
         */
        private val strings: Array<String> = decodeStrings()

        // Builds the string table from length-prefixed, XOR-encoded chunks.
        private fun decodeStrings(): Array<String> {
            // 33 slots, filled across two passes over two data strings.
            val decoded = arrayOfNulls<String>(33)
            var count = 0
            var data = "\u000aoQ\u0024 9 4*~\u0014\u000ao!/xR3; 7/oD\u0004\u0015cM5\u000d\u000akD\u0024o\u0022*\u0022cQ9*+\u0003'zG\u0009\u0002cE5,;*4s\u000a\u0002o[5;*e'f[\u0015\u0009zR>o&+fqQ9#*\u0008'dV7*=8\u0004\u0009zR>\u0006\u0014oZ?9* \u0002o[5;*e'f[p#*#2eA5=o!/xR3; 7/oDoN\u0012bRp+&7#iC?=& 5*V>+o 0oE);',(m\u00179!o1.oZp8&)**U5o= +eA5+ae\u0012b^#o,\u0024(dX\u0024o- f\u007fY4 ! h\u000b\u0002o[5;&+!\u0024\u0019~\u0011\u0008eC8&!\u0022f~Xp+*)#~RU\u0007f[p#&62oSp+&7#iC?=& 5*V>+o 0oE);',(m\u00179!o1.oZp8&)**U5o= +eA5+ae\u0012b^#o,\u0024(dX\u0024o- f\u007fY4 ! h\u0005\u0005fX#*\u0004\u0002eY5\u0006\u0002o[5;*\u000b c[5\u0002.+'mR\u0022'\u0002o[5;*e2bRp#*#2eA5=o!/xR3; 7?*X6o4\u00246zJo\u000b\u0002cE5,;*4cR#\u0006\u0005kY3*#\u0007\u0002cD=&<6\u0004\u000doR \u000a\u0002o[5;*e\u0007f[\u0007\u0002o[5;*!\u0006\u0002o[5;*\u0007\u0013d\u005c> 8+\u0006\u0005kY3*#\u0014\u000akD\u0024o\u0022*\u0022cQ9*+e=~^=*2\u0008\u000beS9)& \u0022)\u0002o[5;*e2bRp#*#2eA5=o!/xR3; 7/oDp )e=kG 2p"
            var dataLength = data.length
            // The first chunk of the first part has no length prefix and is 24 chars long.
            var chunkLength = 24
            var offset = -1
            var key = 111
            var lastPart = false
            while (true) {
                // Steps over the length char; on the first pass this moves offset from -1 to 0.
                offset++
                decoded[count++] = xorDecode(key, unmask(data.substring(offset, offset + chunkLength)))
                offset += chunkLength
                // More chunks remain in the current part, so the length char just reached sets the
                // next chunk's size.
                if (offset < dataLength) {
                    chunkLength = data[offset].code
                    continue
                }
                // The second part is also exhausted, so decoding is complete.
                if (lastPart) {
                    break
                }
                // Switches to the second part, which has its own first-chunk length of 4 and key
                // 37; offset is reset to -1 so the next increment lands on 0.
                data = "x)\u0010\u007f\u0004_)\u0007\u007f"
                dataLength = data.length
                chunkLength = 4
                offset = -1
                key = 37
                lastPart = true
            }
            // The cast assumes the two passes filled every one of the 33 slots.
            @Suppress("UNCHECKED_CAST")
            return decoded as Array<String>
        }

        private fun unmask(text: String): CharArray {
            val chars = text.toCharArray()
            // A one-char chunk gets an extra XOR with 0x2a before xorDecode runs.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x2a).toChar()
            }
            return chars
        }

        private fun xorDecode(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // The salt cycles with period 7 and is combined with the part's key, e.g. index 0
                // uses 111 xor 41 = 70 in the first part and 37 xor 41 = 12 in the second.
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
            // intern returns the pooled canonical instance for each decoded entry.
            return String(chars).intern()
        }
    }
}
