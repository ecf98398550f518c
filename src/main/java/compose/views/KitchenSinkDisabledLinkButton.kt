/*
 * Supplies row-scope content for a component gallery: a link button with isEnabled false and an
 * empty click handler. Its label is produced once, when the object first loads, by decodeLabels.
 * That method slices a packed string into length-prefixed chunks and runs each through
 * unmaskSingle and then decode, in order.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import compose.components.LinkButton

object KitchenSinkDisabledLinkButton {
    private val labels: Array<String?> = decodeLabels()

    @JvmField
    val content: @Composable RowScope.() -> Unit = {
        val z = XmlUtilExa()
        LinkButton(
            text = labels[0]!!,
            onClick = {},
            isEnabled = false,
        )
        if (z) currentComposer.skipToGroupEnd()
    }

    // The encoded table holds length-prefixed chunks, each decoded on its own
    private fun decodeLabels(): Array<String?> {
        // The table has two slots, so the packed string may hold at most two chunks.
        val result = arrayOfNulls<String>(2)
        var index = 0
        val encoded = "\u0000o`\u0006b\u0011\u000b &\u007f\u000en\u0016N&sg\u0013o\u0013\u0004\u0008o}\u000c"
        val length = encoded.length
        // The first chunk spans 0 until 20. The char at 20 gives the next chunk's length, and that
        // chunk starts at 21.
        var chunkLength = 20
        var pos = -1
        while (true) {
            pos++
            result[index++] = decode(7, unmaskSingle(encoded.substring(pos, pos + chunkLength)))
            pos += chunkLength
            if (pos >= length) break
            chunkLength = encoded[pos].code
        }
        return result
    }

    private fun unmaskSingle(text: String): CharArray {
        val chars = text.toCharArray()
        if (chars.size < 2) {
            // Only a one-char chunk has its single char XORed with 0x69 before the positional
            // pass.
            chars[0] = (chars[0].code xor 0x69).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (j in chars.indices) {
            val mask = when (j % 7) {
                0 -> 67
                1 -> 1
                2 -> 20
                3 -> 96
                4 -> 7
                5 -> 122
                else -> 105
            }
            // The mask is key xor pattern: 7 xor 67 = 68 at positions 0, 7 and 14, and 7 xor 1 = 6
            // at positions 1, 8 and 15.
            chars[j] = (chars[j].code xor (key xor mask)).toChar()
        }
        // intern() makes equal strings share one pooled instance.
        return String(chars).intern()
    }
}
