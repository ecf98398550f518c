/*
 * Shows a group of three radio items: the second is drawn in the warning colour, the third is
 * disabled, and the first is selected at the start. The texts passed to the items come from a
 * nine-entry table decoded at initialisation. The table is built from two encoded segments, each
 * split into length-prefixed chunks. Each chunk is XORed with that segment's key combined with a
 * mask that repeats every seven characters.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import jewel.RadioButtonGroup
import jewel.RadioItem
import unnamed.WARNING_TEXT_COLOR

internal object KitchenSinkRadioButtonRow {
    private val strings: Array<String> = decodeStrings()

    /**
     * The items are rebuilt on each recomposition. Each item gets the same entry for its first two
     * arguments, and the selection compares against the item's value.
     */
    val content: @Composable RowScope.() -> Unit = {
        val items = listOf(
            RadioItem(strings[2], strings[2], strings[3]),
            RadioItem(strings[4], strings[4], strings[6], WARNING_TEXT_COLOR.current),
            RadioItem(strings[5], strings[5], strings[8], enabled = false),
        )
        val selected = remember { mutableStateOf(items[0].value) }
        RadioButtonGroup(items, selected.value) { selected.value = it }
    }

    // Builds the string table from its two encoded segments.
    private fun decodeStrings(): Array<String> {
        // The two segments fill the nine slots in order. The first call's return value is the slot
        // where the second segment starts.
        val lines = arrayOfNulls<String>(9)
        val linesIndex = decodeSegment(lines, 0, "+MhHQ~m\u000cXxNP-/\u000eExI\u001e?/\u000eM~OW0hYExDS\u000b+MhHQ~h\u000bCyQ\u000e<BmCR;kYC|UW1a\u0007<BmCR;k\u000e.M~OW0hYC|UW1a", 33, 2)
        // This segment uses key 76, while the first uses key 2. Its first chunk is 37 characters
        // long.
        decodeSegment(lines, linesIndex, "s\u000b1\u000e\u0012|\u0024SB-\u001f\u0004y.YB6\u0007\u0011daT\u0003,\u0001\u001fdaU\u0007b\u000c\u0018\u007f2R\u000c\u0007`\u00030\u0001\u0019~&\u0006x\u00126\u0006\u001f~\u0008s\u000b1\u000e\u0012|\u0024S", 37, 76)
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
            if (position >= segment.length) {
                return linesIndex
            }
            length = segment[position].code
        }
    }

    private fun toChars(text: String): CharArray {
        val chars = text.toCharArray()
        if (chars.size < 2) {
            // Only a one-character chunk gets the extra 0xd XOR.
            chars[0] = (chars[0].code xor 0xd).toChar()
        }
        return chars
    }

    private fun decrypt(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
            val mask = when (index % 7) {
                0 -> 123
                1 -> 46
                2 -> 14
                3 -> 35
                4 -> 60
                5 -> 92
                else -> 13
            }
            // The mask cycles with the position modulo 7 and is combined with the segment's key.
            chars[index] = (chars[index].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
