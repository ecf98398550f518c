/*
 * Shows a text input with its value, description and placeholder taken from strings decoded once
 * from a single packed segment. The change callback is the no-op from getParamSetter25, and the
 * value passed in is a fixed array entry, so the value handed to the input stays the same across
 * edits.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import jewel.Input

// Strings are stored encoded and decoded once.
private val strings: Array<String> = Array(3) { "" }.also { result ->
    unpackStrings(result, 0, "]\u001b(D\u0012J\u0024u\u0002%U\u000b]\u001b(D\u0012J;z\u001e%D O\u000b H\u0018\u000dmw\u00171W\u0013\u0019mo\u001a9RV\u001e(c\u0006p@\u0005J\u0024oR9R", 11, 70)
}

@Composable
fun RowScope.kitchenSinkRowSlot25() {
    // The description and placeholder both use the third decoded string.
    Input(
        strings[1], onValueChange = getParamSetter25(), readOnly = false,
        description = strings[2], placeholder = strings[2]
    )
}

// Each chunk is preceded by a char holding its length; the first length is passed in.
private fun unpackStrings(target: Array<String>, start: Int, packed: String, firstLength: Int, key: Int): Int {
    var count = start
    var chunkLength = firstLength
    var offset = 0
    while (true) {
        target[count++] = decodeString(key, prepareChars(packed.substring(offset, offset + chunkLength)))
        offset += chunkLength
        if (offset >= packed.length) {
            return count
        }
        chunkLength = packed[offset].code
        offset++
    }
}

private fun prepareChars(encoded: String): CharArray {
    val chars = encoded.toCharArray()
    if (chars.size < 2) {
        // This file uses its own constant for the extra XOR on one-char chunks.
        chars[0] = (chars[0].code xor 0xb).toChar()
    }
    return chars
}

private fun decodeString(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        // For example, index 9 gives 9 % 7 = 2, so the mask is 22, and 22 xor the key 70 gives 80
        // as that char's XOR value.
        val mask = when (index % 7) {
            0 -> 93
            1 -> 52
            2 -> 22
            3 -> 103
            4 -> 48
            5 -> 44
            else -> 11
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}
