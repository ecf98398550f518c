/*
 * Renders a link button whose text is built by tra from a translated template with two named
 * substitutions, one of them the offered update's version; clicking calls the supplied onClick. A
 * four-entry table is decoded in the companion's init block from two literals with different keys.
 */
package views

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.i18n.tra
import compose.components.LinkButton
import org.xnap.commons.i18n.I18n

internal class SelfUpdateLinkButton(
    private val i18n: I18n,
    private val updateInfo: UpdateInfo,
    private val onClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // tra receives strings[1] as the template, then two pairs: strings[0] mapped to
        // strings[2], and strings[3] mapped to updateInfo.version.
        LinkButton(
            text = i18n.tra(
                strings[1],
                strings[0] to strings[2],
                strings[3] to updateInfo.version
            ),
            onClick = onClick
        )
    }

    companion object {
        private val strings: Array<String>

        private fun toCharArrayXor(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size < 2) chars[0] = chars[0].code.xor(0x6a).toChar()
            return chars
        }

        private fun unmaskString(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                val c = chars[index]
                chars[index] = c.code.xor(key xor run {
                    when (index % 7) {
                        0 -> 51
                        1 -> 71
                        2 -> 49
                        3 -> 16
                        4 -> 117
                        5 -> 108
                        else -> 106
                    }
                }).toChar()
            }
            return String(chars).intern()
        }

        // Decodes two length-prefixed masked string tables, each with its own key
        init {
            val decoded = Array(4) { it.toString() }
            var i = 0
            var pos = 0
            var encoded = "w\u0012d{1\u0024*!C\u0012pT\u0024,om\u0003dE\u001e(\u0022s\u001f4A?i4`\u0007fF9&!X\u0003yP-\u000dB\u000d{Y#i\u0002w\u000cuR5;"
            var length = "w\u0012d{1\u0024*!C\u0012pT\u0024,om\u0003dE\u001e(\u0022s\u001f4A?i4`\u0007fF9&!X\u0003yP-\u000dB\u000d{Y#i\u0002w\u000cuR5;"!!.length
            var partLength = 7
            // firstPart stays true for every chunk of the first literal and becomes false only
            // when decoding switches to the second literal.
            var firstPart = true
            while (true) {
                // The first literal is decoded with key 37, the second with 85; the first chunk is
                // 7 characters long.
                val value = unmaskString(if (firstPart) 37 else 85, toCharArrayXor(encoded.substring(pos, pos + partLength)))
                if (firstPart.not()) {
                    decoded[i++] = value
                    pos += partLength
                    if (pos >= length) break
                    partLength = encoded[pos].code
                    pos++
                } else {
                    decoded[i++] = value
                    pos += partLength
                    if (pos >= length) {
                        // The second literal is read as a single 11-character chunk, so pos
                        // reaches its length after one pass and the loop ends.
                        encoded = "\u0010w\u00166IVQ(s\u0009 "!!
                        length = "\u0010w\u00166IVQ(s\u0009 "!!.length
                        partLength = 11
                        pos = 0
                        firstPart = false
                    } else {
                        firstPart = true
                        partLength = encoded[pos].code
                        pos++
                    }
                }
            }
            strings = decoded
        }
    }
}
