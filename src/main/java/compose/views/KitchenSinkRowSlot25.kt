package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import jewel.Input

// Strings are stored encoded and decoded once.
private val strings: Array<String> = Array(3) { "" }.also { result ->
    unpackStrings(result, 0, "]\u001b(D\u0012J;z\u001e%D\u0019O\u001a9RV\u001e(c\u0006pE\u0019\u000f>;\u001c?UV\u0009%z\u001c7D\u0010N\u001c3I\u0017\u0004*r\u001c7\u0001\u001f\u0004=n\u0006", 11, 70)
}

@Composable
fun RowScope.kitchenSinkRowSlot25() {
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
        chars[0] = (chars[0].code xor 0xb).toChar()
    }
    return chars
}

private fun decodeString(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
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
