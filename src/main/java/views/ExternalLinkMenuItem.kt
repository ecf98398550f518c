/*
 * Renders translated text, a quarter-unit gap and a two-unit external-link icon inside a row; it
 * handles no clicks itself. Its strings come from two encoded segments decoded into one four-slot
 * table when the companion initializes. Each segment carries its own first chunk length and key.
 */
package views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon as MaterialIcon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import jewel.unit
import jewel.icons.Icon
import jewel.icons.icon.externalLink
import org.xnap.commons.i18n.I18n

internal class ExternalLinkMenuItem(private val i18n: I18n) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        Text(i18n.tr(strings[1]))
        // A quarter of the jewel unit separates the label from the icon.
        Spacer(Modifier.width(0.25.unit))
        MaterialIcon(
            Icon.externalLink,
            strings[3],
            Modifier.size(2.unit),
        )
    }

    companion object {
        // String table, stored in two segments of length-prefixed XOR-encoded chunks, each with its own key
        private val strings: Array<String> = run {
            val result = Array(4) { "" }
            var index = 0
            // Each Triple is the encoded text, its first chunk length and its XOR key.
            val segments = listOf(Triple(",>\u0016\u000bx\u000c/\u000f>S\u00159\u0003/\u0004++\u001f\u0015", 0x0e, 36), Triple("N\u005ctiI&I!NchMuMs\u000dDTebHhIm\u000c}nTm", 0x0f, 70))
            // index is not reset between segments, so the second segment's strings follow the
            // first's in the same array.
            for ((encoded, firstChunkLength, key) in segments) {
                val length = encoded.length
                var chunkLength = firstChunkLength
                // -1 makes the increment at the loop's top skip each length character, and the
                // first chunk starts at 0.
                var offset = -1
                while (true) {
                    offset++
                    result[index++] = decode(key, toChars(encoded.substring(offset, offset + chunkLength)))
                    offset += chunkLength
                    if (offset >= length) {
                        break
                    }
                    chunkLength = encoded[offset].code
                }
            }
            result
        }

        private fun toChars(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size < 2) {
                // Only one-character chunks get this extra XOR with 0x6e.
                chars[0] = (chars[0].code xor 0x6e).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (position in chars.indices) {
                val mask = when (position % 7) {
                    0 -> 71
                    1 -> 106
                    2 -> 87
                    3 -> 65
                    4 -> 124
                    5 -> 64
                    else -> 110
                }
                chars[position] = (chars[position].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
