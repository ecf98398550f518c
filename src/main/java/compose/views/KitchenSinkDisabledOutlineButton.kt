/*
 * Supplies row-scope content showing a disabled outline button with an empty click handler, for a
 * component gallery. Its label is the second entry of a table that decodeLabels builds once, when
 * the object loads. decodeLabels cuts a packed string into length-prefixed chunks and passes each
 * through unmaskSingle and then decode.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import jewel.Button

object KitchenSinkDisabledOutlineButton {
    private val labels: Array<String?> = decodeLabels()

    @JvmField
    val content: @Composable RowScope.() -> Unit = {
        val z = XmlUtilExa()
        Button(
            text = labels[1]!!,
            onClick = {},
            isEnabled = false,
            isOutline = true,
        )
        if (z) currentComposer.skipToGroupEnd()
    }

    // The encoded table holds length-prefixed chunks, each decoded on its own
    private fun decodeLabels(): Array<String?> {
        // The table has two slots. The content reads labels[1], so the packed string must hold
        // exactly two chunks or the !! throws.
        val result = arrayOfNulls<String>(2)
        var index = 0
        val encoded = "j|jRyjR\u0005fxX\u0017a`m_rhRA)qKdh^Kl>\u005cepCJg"
        val length = encoded.length
        // The first chunk spans 0 until 11. The char at 11 is the second chunk's length, and that
        // chunk starts at 12.
        var chunkLength = 11
        var pos = -1
        while (true) {
            pos++
            result[index++] = decode(94, unmaskSingle(encoded.substring(pos, pos + chunkLength)))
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
                0 -> 123
                1 -> 87
                2 -> 64
                3 -> 96
                4 -> 78
                5 -> 90
                else -> 105
            }
            // The mask is key xor pattern, e.g. 94 xor 123 = 37 at positions 0, 7 and 14.
            chars[j] = (chars[j].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
