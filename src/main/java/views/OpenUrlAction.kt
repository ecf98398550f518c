package views

import com.jetbrains.toolbox.OSIntegrationManager

// Length-prefixed encoded segments: the first length is fixed, each later one is read from the string.
private val decodedStrings: Array<String> =
    "\u0019EW+^-U^T[:@g\u0016\u0014\u001f@4@8\u0012\u0014]SuEc\u0017\u001d".let { encoded ->
        val result = arrayOfNulls<String>(2)
        var index = 0
        var segmentLength = 29
        var j = -1
        while (true) {
            j++
            result[index++] = encoded.substring(j, j + segmentLength)
                .let(::toXorChars)
                .let { decodeString(64, it) }
            j += segmentLength
            if (j >= encoded.length) {
                break
            }
            segmentLength = encoded[j].code
        }
        @Suppress("UNCHECKED_CAST")
        result as Array<String>
    }

// Single-character segments get an extra fixed XOR.
private fun toXorChars(value: String): CharArray {
    val chars = value.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x3a).toChar()
    }
    return chars
}

// XORs every character with the seed and a key repeating every 7 positions.
private fun decodeString(seed: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val mask = when (index % 7) {
            0 -> 49
            1 -> 113
            2 -> 99
            3 -> 27
            4 -> 109
            5 -> 87
            else -> 58
        }
        chars[index] = (chars[index].code xor (seed xor mask)).toChar()
    }
    return String(chars).intern()
}

internal suspend fun openUrl(osIntegration: OSIntegrationManager) {
    osIntegration.openUrl(decodedStrings[0])
}
