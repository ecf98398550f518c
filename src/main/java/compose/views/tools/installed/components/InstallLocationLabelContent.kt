/*
 * Composable-function object that shows a label with translated entry 0 of a three-slot text
 * table, which the companion decodes once. The first chunk is 16 chars long, and each later
 * chunk's length is the char before it. One-char chunks are first XORed with 0x19, then decode
 * XORs every char with 120 xor a seven-value cycle.
 */
package compose.views.tools.installed.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import jewel.Label
import org.xnap.commons.i18n.I18n

internal class InstallLocationLabelContent(
    private val i18n: I18n
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(rowScope: RowScope) {
        Label(i18n.tr(strings[0]))
    }

    private companion object {
        // Text table decoded once at class load from an encoded block
        private val strings: Array<String?> = run {
            val table = arrayOfNulls<String>(3)
            var index = 0
            val encoded = "Uu\u0014IkM\u000d<w\u0008^kU\u0008su\u0008Pt\u0004\u005c~H\u000er\u0004Lz\u0013U"
            val length = encoded.length
            var chunkLength = 16
            var offset = -1
            while (true) {
                offset++
                table[index++] = decode(120, toChars(encoded.substring(offset, offset + chunkLength)))
                offset += chunkLength
                // Reaching the end of the data stops the loop; more than three chunks would
                // overflow the table.
                if (offset >= length) break
                chunkLength = encoded[offset].code
            }
            table
        }

        private fun toChars(s: String): CharArray {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x19).toChar()
            }
            return chars
        }

        private fun decode(seed: Int, chars: CharArray): String {
            for (i in chars.indices) {
                val key = when (i % 7) {
                    0 -> 100
                    1 -> 99
                    2 -> 31
                    3 -> 69
                    4 -> 114
                    5 -> 89
                    else -> 25
                }
                // Example: position 2 takes 31, giving 120 xor 31 = 103 as the XOR value.
                chars[i] = (chars[i].code xor (seed xor key)).toChar()
            }
            return String(chars).intern()
        }
    }

}
