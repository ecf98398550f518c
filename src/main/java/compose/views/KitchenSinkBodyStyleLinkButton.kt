/*
 * Supplies row-scope content for a component gallery: a link button with
 * isIgnoreLocalCompositionLocals set and an empty click handler. Its label is built once, when the
 * object is first used. decodeLabels splits a packed string into length-prefixed chunks, passes
 * each through unmaskSingle and then decode, and stores the results in order.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import compose.components.LinkButton

object KitchenSinkBodyStyleLinkButton {
    private val labels: Array<String?> = decodeLabels()

    @JvmField
    val content: @Composable RowScope.() -> Unit = {
        val z = XmlUtilExa()
        LinkButton(
            text = labels[0]!!,
            onClick = {},
            isIgnoreLocalCompositionLocals = true,
        )
        if (z) currentComposer.skipToGroupEnd()
    }

    // The encoded table holds length-prefixed chunks, each decoded on its own
    private fun decodeLabels(): Array<String?> {
        // The table has room for only two labels, so the packed string may hold at most two
        // chunks.
        val result = arrayOfNulls<String>(2)
        var index = 0
        val encoded = "gJkA\u001c\u0007l_K%EK\u001e%XW|FY\u0003\u0004gJkA"
        val length = encoded.length
        // The first chunk is 20 chars long, and every later chunk is preceded by one char whose
        // code is its length. For example, pos moves from -1 to 0 and reads 0 until 20, then steps
        // to 20; the loop stops there if the string ends, and otherwise the char at 20 gives the
        // next length and pos++ skips it.
        var chunkLength = 20
        var pos = -1
        while (true) {
            pos++
            result[index++] = decode(110, unmaskSingle(encoded.substring(pos, pos + chunkLength)))
            pos += chunkLength
            if (pos >= length) break
            chunkLength = encoded[pos].code
        }
        return result
    }

    private fun unmaskSingle(text: String): CharArray {
        val chars = text.toCharArray()
        // Only one-char chunks get this extra XOR. A zero-length chunk would fail at chars[0].
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0x6b).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (j in chars.indices) {
            val mask = when (j % 7) {
                0 -> 69
                1 -> 77
                2 -> 107
                3 -> 68
                4 -> 82
                5 -> 30
                else -> 107
            }
            // Each char is XORed with key xor mask; for key 110 at j=0 that is 110 xor 69 = 43.
            // XOR undoes itself, so the same key and pattern turn a label back into its packed
            // form.
            chars[j] = (chars[j].code xor (key xor mask)).toChar()
        }
        // intern() makes equal strings share one pooled instance.
        return String(chars).intern()
    }
}
