/*
 * Composable-function object that shows a link labelled with translated entry 0 of a text table.
 * Clicking it asks the OS integration manager to remove the tool's shell script entry, passing
 * true. The companion decodes the table once. The first chunk is 5 chars, each later chunk is
 * preceded by a length char, one-char chunks are XORed with 0x17, and then every char is XORed
 * with 91 xor a seven-value cycle.
 */
package compose.views.tools.installed.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import compose.components.LinkButton
import org.xnap.commons.i18n.I18n

internal class RemoveShellScriptLink(
    private val i18n: I18n,
    private val osIntegration: OSIntegrationManager,
    private val tool: ApplicationManagerModelLocalEntryModel
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(rowScope: RowScope) {
        LinkButton(
            label = i18n.tr(strings[0]),
            onClick = { osIntegration.removeShellScriptEntry(tool, true) }
        )
    }

    private companion object {
        // Text table decoded once at class load from an encoded block
        private val strings: Array<String?> = run {
            val table = arrayOfNulls<String>(3)
            var index = 0
            val encoded = "=\u001by#R\u000c<\u0016o*JN?\u000c\u000cc6R\u0006=\u001bg)P\u000b"
            val length = encoded.length
            var chunkLength = 5
            var offset = -1
            while (true) {
                offset++
                table[index++] = decode(91, toChars(encoded.substring(offset, offset + chunkLength)))
                offset += chunkLength
                // Decoding stops at the end of the data; more than three chunks would overflow the
                // three-slot table.
                if (offset >= length) break
                chunkLength = encoded[offset].code
            }
            table
        }

        private fun toChars(s: String): CharArray {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                // Only chunks shorter than two chars get this extra XOR.
                chars[0] = (chars[0].code xor 0x17).toChar()
            }
            return chars
        }

        private fun decode(seed: Int, chars: CharArray): String {
            for (i in chars.indices) {
                val key = when (i % 7) {
                    0 -> 52
                    1 -> 37
                    2 -> 81
                    3 -> 29
                    4 -> 125
                    5 -> 53
                    else -> 23
                }
                // Example: position 4 takes 125, so the char is XORed with 91 xor 125 = 38.
                chars[i] = (chars[i].code xor (seed xor key)).toChar()
            }
            return String(chars).intern()
        }
    }

}
