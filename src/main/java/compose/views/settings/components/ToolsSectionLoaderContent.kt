/*
 * Shows a loader with a localized secondary message inside an animated visibility scope. The
 * message key is rebuilt in the companion object from an encoded string: it is split into
 * length-prefixed chunks, each chunk is XOR-decoded and interned, and the second of the two keys
 * is translated through I18n.
 */
package compose.views.settings.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

import compose.components.Loader
import compose.components.decorations.SecondaryText

import org.xnap.commons.i18n.I18n

internal class ToolsSectionLoaderContent(private val i18n: I18n) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Loader{
            SecondaryText(i18n.tr(I18N_MESSAGE_KEYS[1]))
        }
    }

    private companion object {
        // Message keys are stored encoded as length-prefixed chunks and decoded once
        @Suppress("UNCHECKED_CAST")
        private val I18N_MESSAGE_KEYS: Array<String> = run {
            val encoded = "tzp\u0016S)_\u0004`n\u0015\u001a1]V|k\u001eT4\u001dvjo\u001eL.VC/m\u001d^gLK`nQL\u0022JWfm\u001fIi\u0016\u000a"
            val keys = arrayOfNulls<String>(2)
            var count = 0
            // The first chunk length is fixed at 20, and each later length is read from the
            // character just before its chunk; position starts at -1 so the first increment lands
            // on 0.
            var chunkLength = '\u0014'.code
            var position = -1
            while (true) {
                position++
                keys[count++] = decodeKey(55, flipSingleChar(encoded.substring(position, position + chunkLength)))
                position += chunkLength
                if (position >= encoded.length) {
                    break
                }
                chunkLength = encoded[position].code
            }
            keys as Array<String>
        }

        private fun flipSingleChar(value: String): CharArray {
            val chars = value.toCharArray()
            // Only a one-character chunk is changed here.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0xf).toChar()
            }
            return chars
        }

        private fun decodeKey(seed: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // The mask repeats every seven characters, so index 0 is XORed with 55 xor 19 = 36
                // and index 7 uses the same value again.
                val mask = when (index % 7) {
                    0 -> 19
                    1 -> 56
                    2 -> 53
                    3 -> 70
                    4 -> 13
                    5 -> 112
                    else -> 15
                }
                chars[index] = (chars[index].code xor (seed xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
