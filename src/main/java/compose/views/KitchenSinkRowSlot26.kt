/*
 * Shows an enabled text input whose value, description and placeholder come from strings decoded
 * once from a single packed segment. Its change callback comes from getValueSetter26 and ignores
 * every edit.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import jewel.Input

// Strings are stored encoded and decoded once.
private val strings: Array<String> = Array(3) { "" }.also { result ->
    unpackStrings(result, 0, "td\u001bo\u001c*VKr^k\u000arK\u000byh\u0006z\u000b*YVd\u0012{\u000ayh\u0006z\u000b*KZy\u000a", 14, 32)
}

@Composable
fun RowScope.kitchenSinkRowSlot26() {
    // The value is the third decoded string, and the description and placeholder are both the
    // first.
    Input(
        strings[2], onValueChange = getValueSetter26(), enabled = true,
        description = strings[0], placeholder = strings[0]
    )
}

// Each chunk is preceded by a char holding its length; the first length is passed in.
private fun unpackStrings(target: Array<String>, start: Int, packed: String, firstLength: Int, key: Int): Int {
    var count = start
    var chunkLength = firstLength
    var offset = 0
    while (true) {
        // Each decoded chunk fills the next slot, so the packed text must yield no more chunks
        // than the array's three slots.
        target[count++] = decodeString(key, prepareChars(packed.substring(offset, offset + chunkLength)))
        offset += chunkLength
        // Decoding stops once the offset reaches the end of the packed text, and the number of
        // slots filled is returned.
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
        chars[0] = (chars[0].code xor 0x1f).toChar()
    }
    return chars
}

private fun decodeString(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val mask = when (index % 7) {
            0 -> 31
            1 -> 33
            2 -> 94
            3 -> 63
            4 -> 79
            5 -> 42
            else -> 31
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}
