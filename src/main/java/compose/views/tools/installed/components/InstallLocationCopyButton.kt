/*
 * Composable-function object that shows a copy button for the tool's full path, described by
 * translated entry 1 of a text table. The companion decodes that table once. The block is cut into
 * chunks: the first is 33 chars, and each later one is preceded by its length char. toChars XORs
 * one-char chunks with 0x5c, then decode XORs every char with 12 xor a seven-value cycle.
 */
package compose.views.tools.installed.components

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import components.CopyToClipboardButton
import org.xnap.commons.i18n.I18n

internal class InstallLocationCopyButton(
    private val tool: ApplicationManagerModelLocalEntryModel,
    private val i18n: I18n
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        CopyToClipboardButton(
            value = tool.fullPath,
            contentDescription = i18n.tr(strings[1]),
        )
    }

    private companion object {
        // Text table decoded once at class load from an encoded block
        private val strings: Array<String?> = run {
            val table = arrayOfNulls<String>(2)
            var index = 0
            val encoded = "0~`[\u0018\u0011<\u0018dz@\u0017]<\u0016sr[\u0010\u0012>Y\u007fu\u000f\u000d\u00155Yd|@\u0015\u0009:\u007fcVY\u000d1\u000dx"
            val length = encoded.length
            var chunkLength = 33
            var offset = -1
            while (true) {
                offset++
                table[index++] = decode(12, toChars(encoded.substring(offset, offset + chunkLength)))
                offset += chunkLength
                // The data must yield at most two chunks, the table's size; a third chunk would
                // overflow it.
                if (offset >= length) break
                chunkLength = encoded[offset].code
            }
            table
        }

        private fun toChars(s: String): CharArray {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x5c).toChar()
            }
            return chars
        }

        private fun decode(seed: Int, chars: CharArray): String {
            for (i in chars.indices) {
                val key = when (i % 7) {
                    0 -> 117
                    1 -> 28
                    2 -> 31
                    3 -> 35
                    4 -> 117
                    5 -> 113
                    else -> 92
                }
                // Example: position 3 takes 35, so the char is XORed with 12 xor 35 = 47.
                chars[i] = (chars[i].code xor (seed xor key)).toChar()
            }
            return String(chars).intern()
        }
    }

}
