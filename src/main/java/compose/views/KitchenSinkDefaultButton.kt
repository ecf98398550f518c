/*
 * Provides row-scope content showing a default button with an empty click handler, for a component
 * gallery. The label comes from decodeLabels, run once when the object is first accessed. It cuts
 * a packed string into length-prefixed chunks and sends each through unmaskSingle and then decode.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import jewel.Button

object KitchenSinkDefaultButton {
    private val labels: Array<String?> = decodeLabels()

    @JvmField
    val content: @Composable RowScope.() -> Unit = {
        val z = XmlUtilExa()
        Button(
            text = labels[0]!!,
            onClick = {},
            isDefault = true,
        )
        if (z) currentComposer.skipToGroupEnd()
    }

    // The encoded table holds length-prefixed chunks, each decoded on its own
    private fun decodeLabels(): Array<String?> {
        // The table has two slots, so the packed string may hold at most two chunks.
        val result = arrayOfNulls<String>(2)
        var index = 0
        val encoded = "GR{#\u000cZ\u0013rCjg\u0004S\u005cfs"
        val length = encoded.length
        // The first chunk is 11 chars, spanning 0 until 11. The char at 11 holds the next length,
        // so the next chunk starts at 12, and reaching the end right after a chunk ends the loop.
        var chunkLength = 11
        var pos = -1
        while (true) {
            pos++
            result[index++] = decode(20, unmaskSingle(encoded.substring(pos, pos + chunkLength)))
            pos += chunkLength
            if (pos >= length) break
            chunkLength = encoded[pos].code
        }
        return result
    }

    private fun unmaskSingle(text: String): CharArray {
        val chars = text.toCharArray()
        // Applies only to one-char chunks, XORing that char with 0x66 before the positional pass.
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0x66).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (j in chars.indices) {
            val mask = when (j % 7) {
                0 -> 20
                1 -> 35
                2 -> 27
                3 -> 23
                4 -> 107
                5 -> 58
                else -> 102
            }
            // With key 20, the position-0 mask gives 20 xor 20 = 0, so chars at positions 0, 7 and
            // 14 pass through this step unchanged.
            chars[j] = (chars[j].code xor (key xor mask)).toChar()
        }
        // intern() makes equal strings share one pooled instance.
        return String(chars).intern()
    }
}
