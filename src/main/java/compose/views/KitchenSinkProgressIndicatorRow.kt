/*
 * Lays out a row of ten determinate progress indicators, followed by one indicator with no
 * progress value. The object also holds a six-entry string table, built at initialisation from two
 * encoded segments. Each segment is split into length-prefixed chunks, and each chunk is XORed
 * with that segment's key combined with a mask that repeats every seven characters.
 */
package compose.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import jewel.ProgressIndicator
import jewel.unit

internal object KitchenSinkProgressIndicatorRow {
    private val strings: Array<String> = decodeStrings()

    /**
     * The lambda is stored as a field, so callers pass it directly to a row instead of wrapping it
     * in another block.
     */
    val content: @Composable RowScope.() -> Unit = {
        Row(horizontalArrangement = Arrangement.spacedBy(2.unit)) {
            for (i in 1..10) {
                // The float divisor keeps fractions: i = 1 gives 0.1 and i = 10 gives 1.0, whereas
                // integer division would give 0 for i up to 9.
                ProgressIndicator(i / 10f)
            }
            ProgressIndicator()
        }
    }

    // Builds the string table from its two encoded segments.
    private fun decodeStrings(): Array<String> {
        val lines = arrayOfNulls<String>(6)
        // The return value is the next free slot. The second segment continues from there, and
        // between them the two segments must fill all six slots.
        val linesIndex = decodeSegment(lines, 0, "\u0022bj [\u0003#\u0019i9#\u0007'c+4@\u0002#\u0004/c\u00245", 11, 87)
        decodeSegment(lines, linesIndex, "|<pk\u0003WhX;zo\u0003W:E {i\u0005WiFrgf\u0018Et\u000bq=c`\u001b]{Q;zi\u0009`<do\u0014Ys[5", 28, 9)
        @Suppress("UNCHECKED_CAST")
        return lines as Array<String>
    }

    // Each entry is followed by a char holding the length of the next one.
    private fun decodeSegment(lines: Array<String?>, start: Int, segment: String, firstLength: Int, key: Int): Int {
        var linesIndex = start
        var length = firstLength
        // Starts at -1 so the first increment lands on 0. Later increments step over the length
        // character.
        var position = -1
        while (true) {
            position++
            lines[linesIndex++] = decrypt(key, toChars(segment.substring(position, position + length)))
            position += length
            // The loop ends only when a chunk finishes at or beyond the segment's end. A length
            // that reaches past the end makes substring throw.
            if (position >= segment.length) {
                return linesIndex
            }
            length = segment[position].code
        }
    }

    private fun toChars(text: String): CharArray {
        val chars = text.toCharArray()
        // Only one-character chunks get this extra XOR before decrypt runs.
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0x13).toChar()
        }
        return chars
    }

    private fun decrypt(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
            val mask = when (index % 7) {
                0 -> 60
                1 -> 91
                2 -> 29
                3 -> 7
                4 -> 126
                5 -> 59
                else -> 19
            }
            // Each character is XORed with key xor mask, and the mask follows the position modulo
            // 7.
            chars[index] = (chars[index].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
