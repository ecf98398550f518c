/*
 * Shows a text input in a row, taking its placeholder and description from strings decoded when
 * the file loads, and marks an error while the entered text is empty. The entered text lives in
 * remembered state, and the input's change callback writes each edit back into it. Two packed
 * segments are split into chunks, each prefixed by its length, then XOR-decoded and stored in one
 * shared array.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import jewel.Input

// Strings are stored encoded in two packed segments and decoded once.
private val strings: Array<String> = Array(5) { "" }.also { result ->
    val count = unpackStrings(result, 0, " \u0006 \u0010Vcl\u0001\u0009\u0024EQ+w\u001e\u001bp\u0004Lc}\u001b\u001a?\u0017\u00024p\u0000\u00045EG.h\u001d\u0011\u0005 \u0006 \u0010V\u000e=\u0011 \u0000\u00020w\u0004\u000d\u0024\u000dK-\u007f\u001c=\u00009\u0016\u0002%q\u000c\u00044EO6k\u001dH>\u000aVcz\u000cH5\u0008R7a", 37, 16)
    // Writing starts at the count the first segment returned, so this segment's strings follow the
    // first segment's in the array.
    unpackStrings(result, count, "QwWu?[\u000d8o@x&W", 13, 97)
}

@Composable
fun RowScope.kitchenSinkRowSlot24() {
    // The text starts empty, so the error flag is already raised on the first composition.
    var selectedValue by remember { mutableStateOf("") }
    Input(
        selectedValue, onValueChange = { selectedValue = it }, placeholder = strings[2],
        description = strings[3], error = selectedValue.isEmpty()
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
        // The char after each chunk holds the next chunk's length as its code value.
        chunkLength = packed[offset].code
        offset++
    }
}

private fun prepareChars(encoded: String): CharArray {
    val chars = encoded.toCharArray()
    if (chars.size < 2) {
        // A one-char chunk gets this extra XOR before the keyed pass.
        chars[0] = (chars[0].code xor 8).toChar()
    }
    return chars
}

private fun decodeString(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        // The mask repeats every seven chars and is XORed with the key for each char.
        val mask = when (index % 7) {
            0 -> 121
            1 -> 120
            2 -> 64
            3 -> 117
            4 -> 50
            5 -> 83
            else -> 8
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}
