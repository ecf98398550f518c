package views

import com.jetbrains.toolbox.exitGracefully
import com.jetbrains.toolbox.manager.StatisticsManager

// Length-prefixed encoded segments: the first length is fixed, each later one is read from the string.
private val decodedStrings: Array<String> =
    "\u001dE?\u000d\u0013XI\u0003C3\u0017\u0013]S\u0003]v\u000d[^\u0001\u0001U8\u000c".let { encoded ->
        val result = arrayOfNulls<String>(2)
        var index = 0
        var segmentLength = 25
        var j = -1
        while (true) {
            j++
            result[index++] = encoded.substring(j, j + segmentLength)
                .let(::toXorChars)
                .let { decodeString(117, it) }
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
        chars[0] = (chars[0].code xor 0x54).toChar()
    }
    return chars
}

// XORs every character with the seed and a key repeating every 7 positions.
private fun decodeString(seed: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val mask = when (index % 7) {
            0 -> 25
            1 -> 69
            2 -> 35
            3 -> 12
            4 -> 70
            5 -> 78
            else -> 84
        }
        chars[index] = (chars[index].code xor (seed xor mask)).toChar()
    }
    return String(chars).intern()
}

internal suspend fun exitApp(statisticsManager: StatisticsManager) = exitGracefully(statisticsManager, decodedStrings[0])
