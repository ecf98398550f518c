/*
 * Supplies row-scope content for a component gallery: a plain link button with an empty click
 * handler. The label is decoded once, when the object first loads, by decodeLabels. It walks a
 * packed string in length-prefixed chunks, passes each through unmaskSingle and then decode, and
 * reads the first result.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import compose.components.LinkButton

object KitchenSinkLinkButton {
    private val labels: Array<String?> = decodeLabels()

    @JvmField
    val content: @Composable RowScope.() -> Unit = {
        val z = XmlUtilExb()
        LinkButton(
            text = labels[0]!!,
            onClick = {},
        )
        if (!z) currentComposer.skipToGroupEnd()
    }

    // The encoded table holds length-prefixed chunks, each decoded on its own
    private fun decodeLabels(): Array<String?> {
        // The table has two slots, so the packed string may hold at most two chunks.
        val result = arrayOfNulls<String>(2)
        var index = 0
        val encoded = "^\u0016/)TN\u0017}\u000f\u0024,\u0004]\u000f\u0024,"
        val length = encoded.length
        // The first chunk spans 0 until 11. The char at 11 is the next chunk's length, and pos++
        // skips it so that chunk starts at 12.
        var chunkLength = 11
        var pos = -1
        while (true) {
            pos++
            result[index++] = decode(67, unmaskSingle(encoded.substring(pos, pos + chunkLength)))
            pos += chunkLength
            if (pos >= length) break
            chunkLength = encoded[pos].code
        }
        return result
    }

    private fun unmaskSingle(text: String): CharArray {
        val chars = text.toCharArray()
        // Only a one-char chunk has its single char XORed with 0x74 before the positional pass.
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0x74).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (j in chars.indices) {
            val mask = when (j % 7) {
                0 -> 82
                1 -> 37
                2 -> 9
                3 -> 4
                4 -> 55
                5 -> 108
                else -> 116
            }
            // The mask is key xor pattern, e.g. 67 xor 82 = 17 at positions 0, 7 and 14. Because
            // XOR undoes itself, the same pass on the output gives back the chunk.
            chars[j] = (chars[j].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
