/*
 * Provides an outline-style button with an empty click handler for a demo row. Its label comes
 * from a two-entry table that is decoded when the object is initialised. To decode the table, it
 * is split into length-prefixed chunks, and each chunk is XORed with one key combined with a mask
 * that repeats every seven characters.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import jewel.Button

object KitchenSinkOutlineButton {
    /**
     * This is initialised with the object, before content can run, so the label is ready whenever
     * the lambda is invoked.
     */
    private val labels: Array<String?> = decodeLabels()

    /**
     * The XmlUtilExa result is read before Button and only checked after it, so the button is
     * emitted in every case before any skip to the group end.
     */
    @JvmField
    val content: @Composable RowScope.() -> Unit = {
        val z = XmlUtilExa()
        Button(
            text = labels[1]!!,
            onClick = {},
            isOutline = true,
        )
        if (z) currentComposer.skipToGroupEnd()
    }

    // The encoded table holds length-prefixed chunks, each decoded on its own
    private fun decodeLabels(): Array<String?> {
        val result = arrayOfNulls<String>(2)
        var index = 0
        val encoded = "6.\u0009]\u0010}\u001eY)\u0012F\u000e6.\u0009]\u0010}\u001eY9\u0008E\u000d|\u0015"
        val length = encoded.length
        // Only the first chunk's length is fixed here. Every later length is read from the
        // character that comes just before its chunk.
        var chunkLength = 11
        var pos = -1
        while (true) {
            pos++
            result[index++] = decode(79, unmaskSingle(encoded.substring(pos, pos + chunkLength)))
            pos += chunkLength
            if (pos >= length) break
            // A length character that points past the end of the text makes substring throw. There
            // are two slots, so a third chunk would overflow the array.
            chunkLength = encoded[pos].code
        }
        return result
    }

    private fun unmaskSingle(text: String): CharArray {
        val chars = text.toCharArray()
        // Only a one-character chunk gets the extra 0x34 XOR. Longer chunks pass through
        // unchanged.
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0x34).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (j in chars.indices) {
            val mask = when (j % 7) {
                0 -> 54
                1 -> 20
                2 -> 50
                3 -> 126
                4 -> 54
                5 -> 92
                else -> 52
            }
            // The mask repeats every seven positions and is combined with the fixed key 79.
            chars[j] = (chars[j].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
