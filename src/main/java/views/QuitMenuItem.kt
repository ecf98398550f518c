/*
 * Renders a menu row with a translated quit label that runs the quit shortcut when clicked, drawn
 * through MenuItemWithHotkey. The companion decodes a three-entry table from one literal split
 * into length-prefixed chunks, XORing each with key 127 and a seven-value position mask.
 */
package views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import compose.navigation.quitApp
import org.xnap.commons.i18n.I18n

internal class QuitMenuItem(private val i18n: I18n) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        scope.MenuItemWithHotkey(i18n.tr(strings[1]), quitApp)
    }

    companion object {
        // String table, stored as length-prefixed XOR-encoded chunks
        private val strings: Array<String> = run {
            val result = Array(3) { "" }
            var index = 0
            val encoded = "pN2@KB'SZa\u000e\u001aZ+I\u0004lZ2Z\u0010lZ2ZK[*X\u000f+\u005c\u0004H0\u005cB"
            val length = encoded.length
            // The first chunk is 15 characters long; each later length is the code of the
            // character after the previous chunk.
            var chunkLength = 0x0f
            var offset = -1
            while (true) {
                offset++
                result[index++] = decode(127, toChars(encoded.substring(offset, offset + chunkLength)))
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
                // Only one-character chunks get this extra XOR with 0x3d.
                chars[0] = (chars[0].code xor 0x3d).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (position in chars.indices) {
                val mask = when (position % 7) {
                    0 -> 66
                    1 -> 80
                    2 -> 36
                    3 -> 81
                    4 -> 20
                    5 -> 80
                    else -> 61
                }
                chars[position] = (chars[position].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
