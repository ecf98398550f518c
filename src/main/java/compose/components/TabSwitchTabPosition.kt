/*
 * Holds a tab's horizontal placement as a left edge and width in Dp, derives the right edge from
 * them, and compares and hashes by those two values, so positions built separately with equal left
 * and width are equal. The companion fills a three-slot string array once, when the class
 * initializes, by unpacking and XOR-decoding a packed literal, and toString joins those slots with
 * left, right and width.
 */
package compose.components

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp

/**
 * Horizontal position of a tab: its left edge and its width.
 */
@Immutable
internal class TabSwitchTabPosition internal constructor(
    val left: Dp,
    val width: Dp
) {
    val right: Dp
        get() = left + width

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TabSwitchTabPosition) return false

        if (left != other.left) return false
        if (width != other.width) return false

        return true
    }

    override fun hashCode(): Int {
        var result = left.hashCode()
        // Combines the two fields with the usual 31 multiplier, over the same fields that equals
        // checks, so equal positions hash alike.
        result = 31 * result + width.hashCode()
        return result
    }

    override fun toString() =
        "${Strings[0]}$left${Strings[2]}$right${Strings[1]}$width"

    companion object {
        private lateinit var Strings: Array<String>

        init {
            Strings = Array(3) { "" }
            unpack(Strings, 0, "4dqv\u000b1&\u0014l|HD.*\u0006q.\u0007@rzB\u0010*r\u0007@wzA\u000c6r", '\u0011'.code, 125)
        }

        // Splits [packed] into length-prefixed chunks, decodes each one into [strings] starting
        // at [start] and returns the next free index.
        private fun unpack(strings: Array<String>, start: Int, packed: String, firstLength: Int, seed: Int): Int {
            var count = start
            var chunkLength = firstLength
            var index = 0
            while (true) {
                strings[count++] = decode(seed, mask(packed.substring(index, index + chunkLength)))
                index += chunkLength
                if (index >= packed.length) {
                    return count
                }
                // The character after each chunk holds the next chunk's length, and a length that
                // runs past the end makes substring throw.
                chunkLength = packed[index].code
                index++
            }
        }

        private fun mask(text: String): CharArray {
            val chars = text.toCharArray()
            // Only one-character chunks get an extra XOR with 0x32 before decoding; a zero-length
            // chunk would throw here.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x32).toChar()
            }
            return chars
        }

        private fun decode(seed: Int, chars: CharArray): String {
            for (i in chars.indices) {
                val key = when (i % 7) {
                    0 -> 29
                    1 -> 120
                    2 -> 110
                    3 -> 91
                    4 -> 25
                    5 -> 63
                    else -> 50
                }
                chars[i] = (chars[i].code xor (seed xor key)).toChar()
            }
            return String(chars).intern()
        }
    }
}
