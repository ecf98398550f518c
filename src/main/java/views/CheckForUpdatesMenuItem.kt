/*
 * Renders a menu row whose translated label comes from a private table and whose click runs the
 * update-check shortcut through MenuItemWithHotkey. The class is itself a composable RowScope
 * function, so an instance can be passed wherever such a lambda is expected. The table is decoded
 * once, when the companion initializes, by splitting one literal into length-prefixed chunks and
 * XOR-decoding each.
 */
package views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import compose.navigation.checkForUpdates
import org.xnap.commons.i18n.I18n

internal class CheckForUpdatesMenuItem(private val i18n: I18n) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        scope.MenuItemWithHotkey(i18n.tr(strings[0]), checkForUpdates)
    }

    companion object {
        // String table, stored as length-prefixed XOR-encoded chunks
        private val strings: Array<String> = run {
            val result = Array(3) { "" }
            var index = 0
            val encoded = "F,\u0016]\u0012d\u000bj6SK\u0009 \u000cq!\u0000\u0007P4\u0017_\u000d!\u001e\u0014F,\u0016]\u0012-\u0003bd\u0015Q\u000bd\u0018u \u0012J\u001c7"
            val length = encoded.length
            var chunkLength = 0x11
            // Starting at -1 lets the increment at the top of each pass skip the length character;
            // the first chunk is characters 0 to 16 for length 0x11, the next length sits at 17.
            var offset = -1
            while (true) {
                offset++
                result[index++] = decode(1, toChars(encoded.substring(offset, offset + chunkLength)))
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
                // Only one-character chunks get this extra XOR with 0x6c.
                chars[0] = (chars[0].code xor 0x6c).toChar()
            }
            return chars
        }

        /**
         * XORs each character with key xor a mask chosen by position mod 7; with key 1, position 0
         * uses 1 xor 4.
         */
        private fun decode(key: Int, chars: CharArray): String {
            for (position in chars.indices) {
                val mask = when (position % 7) {
                    0 -> 4
                    1 -> 69
                    2 -> 114
                    3 -> 63
                    4 -> 120
                    5 -> 69
                    else -> 108
                }
                chars[position] = (chars[position].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
