/*
 * Shows the Loader component with a translated message while an animated visibility block is
 * shown; the scope parameter is not used. The message comes from a three-entry table that the
 * companion's init block decodes from one length-prefixed literal, using key 23 and a seven-value
 * position mask.
 */
package views

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import compose.components.Loader
import org.xnap.commons.i18n.I18n

internal class MainRefreshLoaderContent(private val i18n: I18n) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Loader(
            text = i18n.tr(strings[2])
        )
    }

    companion object {
        /**
         * Assigned once, in the init block below, which must run before invoke reads it.
         */
        private val strings: Array<String>

        private fun toCharArrayXor(text: String): CharArray {
            val chars = text.toCharArray()
            // Only one-character chunks get this extra XOR with 0x24.
            if (chars.size < 2) chars[0] = chars[0].code.xor(0x24).toChar()
            return chars
        }

        private fun unmaskString(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                val c = chars[index]
                chars[index] = c.code.xor(key xor run {
                    when (index % 7) {
                        0 -> 89
                        1 -> 48
                        2 -> 81
                        3 -> 60
                        4 -> 58
                        5 -> 106
                        else -> 36
                    }
                }).toChar()
            }
            return String(chars).intern()
        }

        // Decodes the length-prefixed masked string table
        init {
            // Placeholders "0", "1" and "2" are each overwritten by a decoded chunk.
            val decoded = Array(3) { it.toString() }
            var i = 0
            var pos = 0
            var encoded = "\u000dO#HF\u0014])\u0007 D_]F>C'_H\u000e\u0007\u0002H'OD\u0013T\u0010\u0002H'OD\u0013TnS)DA\u000e\u001d`\u0009"
            val length = "\u000dO#HF\u0014])\u0007 D_]F>C'_H\u000e\u0007\u0002H'OD\u0013T\u0010\u0002H'OD\u0013TnS)DA\u000e\u001d`\u0009"!!.length
            var partLength = 20
            // pos starts at 0 and steps past each length character after reading it; a first part
            // of 20 covers characters 0 to 19, with the next length at 20.
            while (true) {
                val value = unmaskString(23, toCharArrayXor(encoded.substring(pos, pos + partLength)))
                decoded[i++] = value
                pos += partLength
                if (pos >= length) break
                partLength = encoded[pos].code
                pos++
            }
            strings = decoded
        }
    }
}
