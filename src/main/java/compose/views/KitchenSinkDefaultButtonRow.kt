/*
 * Offers a filled default button (isOutline false) with an empty click handler as row content. Its
 * strings are built when the object initialises: decodeStrings allocates the table and has
 * decodeSegment walk one packed segment, passing each chunk through toChars and then decrypt.
 * decodeSegment returns the index just after the last slot it filled.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import jewel.Button

internal object KitchenSinkDefaultButtonRow {
    private val strings: Array<String> = decodeStrings()

    val content: @Composable RowScope.() -> Unit = {
        Button(
            strings[0],
            onClick = {},
            isOutline = false,
            isDefault = true,
        )
    }

    // Builds the string table from its encoded segment.
    private fun decodeStrings(): Array<String> {
        val lines = arrayOfNulls<String>(2)
        // Filling starts at slot 0, with a first chunk of 20 chars and key 120. The table has room
        // for two chunks.
        decodeSegment(lines, 0, "\u0006H\u0004b\u00225+b^\u000do>=\u007f X\u0016w87\u0006\u0001L\u000c`25", 20, 120)
        @Suppress("UNCHECKED_CAST")
        return lines as Array<String>
    }

    // Each entry is followed by a char holding the length of the next one.
    private fun decodeSegment(lines: Array<String?>, start: Int, segment: String, firstLength: Int, key: Int): Int {
        var linesIndex = start
        var length = firstLength
        var position = -1
        while (true) {
            position++
            lines[linesIndex++] = decrypt(key, toChars(segment.substring(position, position + length)))
            position += length
            // The loop stops once a chunk ends at or past the segment's end and returns the next
            // free slot; e.g. start 0 with two chunks returns 2.
            if (position >= segment.length) {
                return linesIndex
            }
            // The char after each chunk holds the length of the next one, and position++ at the
            // top of the loop skips it.
            length = segment[position].code
        }
    }

    private fun toChars(text: String): CharArray {
        val chars = text.toCharArray()
        // Only a one-char chunk is XORed with 0x27 before the positional pass.
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0x27).toChar()
        }
        return chars
    }

    private fun decrypt(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
            val mask = when (index % 7) {
                0 -> 58
                1 -> 85
                2 -> 26
                3 -> 123
                4 -> 47
                5 -> 33
                else -> 39
            }
            // The mask is key xor pattern, e.g. 120 xor 58 = 66 at positions 0, 7 and 14.
            chars[index] = (chars[index].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
