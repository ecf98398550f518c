/*
 * Fills a service-action statistics event with a login action, the given generator, the
 * service-tab source and the second entry of a two-entry string table. The table is built once,
 * when the companion is first initialised, from length-prefixed chunks. Each chunk passes through
 * unpackChars and then decodeString.
 */
package compose.components

import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusEnums.UISource
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIServiceAction

internal class LoginServiceActionBuilder(
    val eventGenerator: UIGenerator
) : (UIServiceAction) -> Unit {

    override operator fun invoke(event: UIServiceAction) {
        event.action = UIAction.LOGIN
        event.generator = eventGenerator
        event.source = UISource.SERVICE_TAB
        event.service = serviceStrings[1]
    }

    @Suppress("UNCHECKED_CAST")
    private companion object {
        private val serviceStrings: Array<String>

        init {
            // Unpacks the length-prefixed chunks of the string table.
            val decoded = arrayOfNulls<String>(2)
            var index = 0
            val packed = "q2nJ\u007fP\u001b\u00226\u007f_yF\u0010v\u0005q'}_s"
            val length = packed.length
            var chunkLength = '\u000f'
            var offset = -1
            // The first chunk is 15 characters long. After each chunk, the character at the new
            // offset holds the next chunk's length, and the increment at the top of the loop steps
            // past it.
            while (true) {
                offset++
                decoded[index++] = decodeString(3, unpackChars(packed.substring(offset, offset + chunkLength.code)))
                offset += chunkLength.code
                if (offset >= length) {
                    break
                }
                chunkLength = packed[offset]
            }
            serviceStrings = decoded as Array<String>
        }

        private fun unpackChars(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size < 2) {
                // Only a one-character chunk gets this extra XOR with 0x7d before decodeString.
                chars[0] = (chars[0].code xor 0x7d).toChar()
            }
            return chars
        }

        // Decodes an obfuscated string with a position-dependent XOR key.
        private fun decodeString(key: Int, chars: CharArray): String {
            // Each character is XORed with key xor a mask chosen by position mod 7. At position 8
            // with key 3, the mask is 84, so the character is XORed with 87.
            for (position in chars.indices) {
                val mask = when (position % 7) {
                    0 -> 1
                    1 -> 84
                    2 -> 31
                    3 -> 63
                    4 -> 21
                    5 -> 48
                    else -> 125
                }
                chars[position] = (chars[position].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
