/*
 * A private two-argument function object whose invoke ignores its feed item and generator, while
 * initialization fills paramNames with two strings unpacked from one length-prefixed literal.
 */
package compose.components

import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.fus.FusEnums

private object GridParamChecks : (RemoteFeedItem, FusEnums.UIGenerator) -> Unit {
    private val paramNames = initParamNames()

    override fun invoke(feedItem: RemoteFeedItem, generator: FusEnums.UIGenerator) {
    }

    private fun initParamNames(): Array<String> {
        val encoded = "SS\u007fe\u005c{\u0000[D\u0008RStdgn\u0011Y"
        val result = arrayOfNulls<String>(2)
        var offset = 0
        val length = encoded.length
        var size = 0x09
        var prefix = -1

        // Each entry is preceded by its length, except the first one
        while (true) {
            // This skips the length char just read; the first pass moves prefix from -1 to 0, so
            // in this 18-char literal the entries are chars 0 to 8 (size 9) and, after the char at
            // 9 gives size 8, chars 10 to 17, leaving prefix at 18 so the loop stops.
            prefix++
            result[offset] = xorDecode(key = 0x19, chars = toXorChars(encoded.substring(prefix, prefix + size)))
            offset += 1
            prefix += size
            if (prefix >= length) break
            size = encoded[prefix].code
        }

        // arrayOfNulls yields Array<String?>, and the cast relies on both slots having been filled
        // by the two passes.
        @Suppress("UNCHECKED_CAST")
        return result as Array<String>
    }

    private fun toXorChars(text: String): CharArray {
        val chars = text.toCharArray()
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0x6d).toChar()
        }
        return chars
    }

    private fun xorDecode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
            val mask = when (i % 7) {
                0 -> 0x2d
                1 -> 0x2f
                2 -> 0x08
                3 -> 0x19
                4 -> 0x37
                5 -> 0x03
                else -> 0x6d
            }
            chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
