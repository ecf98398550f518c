/*
 * Provides a stateless callback that marks a tool-action event as a mouse-driven open and fills
 * its tool and link-type fields. Those values come from strings decoded once, when the object is
 * first initialized. Decoding splits one literal into length-prefixed segments, passes each
 * through toXorChars and decodeString, and stores the interned results by position.
 */
package views

import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIToolAction

internal object ToolActionLogger : (UIToolAction) -> Unit {
    override fun invoke(fields: UIToolAction) {
        fields.action = UIAction.OPEN
        fields.generator = UIGenerator.MOUSE
        fields.tool = decodedStrings[0]
        fields.linkType = decodedStrings[2]
    }

    // Length-prefixed encoded segments: the first length is fixed, each later one is read from the string.
    private val decodedStrings: Array<String> =
        "\u000b@qF\u000by\u0006\u0009\u0012NwDI{\u001b\u0011Z\u000d\u001b@}_\u0004s\u0010\u000bNjC\u0006x".let { encoded ->
            val result = arrayOfNulls<String>(3)
            var index = 0
            // Only the first segment length is fixed. Each later length is read from the character
            // right after the previous segment, and that character is used as a header, not
            // decoded.
            var segmentLength = 7
            var j = -1
            while (true) {
                // Because j starts at -1 and is incremented first, it steps past the length
                // character that ended the previous segment.
                j++
                result[index++] = encoded.substring(j, j + segmentLength)
                    .let(::toXorChars)
                    .let { decodeString(41, it) }
                j += segmentLength
                // If there are more segments than the three slots in result, the indexed
                // assignment throws.
                if (j >= encoded.length) {
                    break
                }
                segmentLength = encoded[j].code
            }
            @Suppress("UNCHECKED_CAST")
            result as Array<String>
        }
}

// Single-character segments get an extra fixed XOR.
private fun toXorChars(value: String): CharArray {
    val chars = value.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x57).toChar()
    }
    return chars
}

// XORs every character with the seed and a key repeating every 7 positions.
private fun decodeString(seed: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val mask = when (index % 7) {
            0 -> 86
            1 -> 6
            2 -> 55
            3 -> 3
            4 -> 64
            5 -> 63
            else -> 87
        }
        // XOR with seed xor mask reverses itself, so applying it twice at the same index restores
        // the original character.
        chars[index] = (chars[index].code xor (seed xor mask)).toChar()
    }
    return String(chars).intern()
}
