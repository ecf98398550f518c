/*
 * Composable that shows a loader whose text is the translation of the first entry in a string
 * table, which the companion object builds once when the class loads.
 */
package views

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import compose.components.Loader
import org.xnap.commons.i18n.I18n

internal class MainLoaderContent(private val i18n: I18n) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Loader(
            text = i18n.tr(strings[0])
        )
    }

    companion object {
        private val strings: Array<String>

        private fun toCharArrayXor(text: String): CharArray {
            val chars = text.toCharArray()
            // Only one-character input gets its char XORed with 0x50 here; longer input passes
            // through unchanged to unmaskString.
            if (chars.size < 2) chars[0] = chars[0].code.xor(0x50).toChar()
            return chars
        }

        private fun unmaskString(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                val c = chars[index]
                // Each char is XORed with key xor a value picked by index mod 7, so the mask
                // pattern repeats every seven characters.
                chars[index] = c.code.xor(key xor run {
                    when (index % 7) {
                        0 -> 111
                        1 -> 17
                        2 -> 81
                        3 -> 99
                        4 -> 1
                        5 -> 55
                        else -> 80
                    }
                }).toChar()
            }
            return String(chars).intern()
        }

        // Decodes the length-prefixed masked string table
        init {
            val decoded = Array(3) { it.toString() }
            var i = 0
            var pos = 0
            var encoded = "/r<\u000bdU;Ci5\u000a-O3\u000cq}\u0003dH(\u0007/r<\u000bdU;\u000b3q8\u000e~^|\u0014|4\u001b"
            val length = "/r<\u000bdU;Ci5\u000a-O3\u000cq}\u0003dH(\u0007/r<\u000bdU;\u000b3q8\u000e~^|\u0014|4\u001b"!!.length
            // The first part has a fixed length of 21; each later part's length is read from the
            // char just before it.
            var partLength = 21
            while (true) {
                val value = unmaskString(12, toCharArrayXor(encoded.substring(pos, pos + partLength)))
                decoded[i++] = value
                pos += partLength
                if (pos >= length) break
                partLength = encoded[pos].code
                // Skips the length char so the next substring starts at the part's first char.
                pos++
            }
            strings = decoded
        }
    }
}
