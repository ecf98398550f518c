/*
 * Renders a menu row with a translated settings label whose click opens settings through the
 * navigateToSettings shortcut, drawn through MenuItemWithHotkey. The companion decodes a
 * three-entry table from one literal split into length-prefixed chunks, each XORed with key 61 and
 * a mask chosen by position mod 7.
 */
package views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import compose.navigation.navigateToSettings
import org.xnap.commons.i18n.I18n

internal class SettingsMenuItem(private val i18n: I18n) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        scope.MenuItemWithHotkey(i18n.tr(strings[1]), navigateToSettings)
    }

    companion object {
        // String table, stored as length-prefixed XOR-encoded chunks
        private val strings: Array<String> = run {
            val result = Array(3) { "" }
            var index = 0
            val encoded = "\u0004sl~x\u0010{'g?0+\u0018j={kw+\u0008\u001awqd1\u0013y:\u0011\u0006b`~x\u0009v,2vu,\u0009w'uv"
            val length = encoded.length
            // 0x13 makes the first chunk characters 0 to 18; the code of character 19 gives the
            // next length.
            var chunkLength = 0x13
            var offset = -1
            while (true) {
                offset++
                result[index++] = decode(61, toChars(encoded.substring(offset, offset + chunkLength)))
                offset += chunkLength
                if (offset >= length) {
                    break
                }
                chunkLength = encoded[offset].code
            }
            result
        }

        private fun toChars(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size < 2) {
                // Only one-character chunks get this extra XOR with 0x23.
                chars[0] = (chars[0].code xor 0x23).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (position in chars.indices) {
                val mask = when (position % 7) {
                    0 -> 116
                    1 -> 47
                    2 -> 56
                    3 -> 45
                    4 -> 101
                    5 -> 64
                    else -> 35
                }
                chars[position] = (chars[position].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
