/*
 * Shows a copy button that copies the app's full name and version, then labels[0], then the OS
 * name and version; labels[2] is its second argument. The labels are decoded once. decodeLabels
 * cuts a packed string into chunks, preDecode adjusts one-char chunks, and decode XORs each char.
 */
package compose.views.settings.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.Build
import com.jetbrains.toolbox.OS
import components.CopyToClipboardButton
import unnamed.SECONDARY_TEXT_COLOR

internal object AppVersionCopyButton {
    private val labels: Array<String> = decodeLabels()

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        CopyToClipboardButton(Build.applicationFullNameVersion + labels[0] + OS.nameAndVersion, labels[2], color = SECONDARY_TEXT_COLOR.current())
    }

    // The packed string holds length-prefixed chunks; each chunk is decoded into one label.
    @Suppress("UNCHECKED_CAST")
    private fun decodeLabels(): Array<String> {
        val decoded = arrayOfNulls<String>(3)
        var count = 0
        val packed = "D\u0008\u0007>Mi\u000b\u001f|o\u0018+Gk\u0001Ved\u001a[r\u0017\u00183h\u0006Nt\u000a\u001bru\u0001Gu"
        val length = packed.length
        // The first chunk is 2 chars long; each later chunk's length is the char just before it.
        var chunkLength = '\u0002'.code
        var index = -1
        while (true) {
            // Starting from -1 this lands on 0. Later it steps over the length char: for example,
            // chunk [0,2), then the length char at 2, then the next chunk from 3.
            index++
            decoded[count++] = decode(53, preDecode(packed.substring(index, index + chunkLength)))
            index += chunkLength
            if (index >= length) {
                break
            }
            chunkLength = packed[index].code
        }
        // The cast holds only if the data yields exactly three chunks; a fourth chunk would
        // overflow the array.
        return decoded as Array<String>
    }

    private fun preDecode(value: String): CharArray {
        val chars = value.toCharArray()
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0x34).toChar()
        }
        return chars
    }

    // XORs each char with the key combined with a position-dependent value.
    private fun decode(key: Int, chars: CharArray): String {
        for (position in chars.indices) {
            val shift = when (position % 7) {
                0 -> 93
                1 -> 29
                2 -> 46
                3 -> 77
                4 -> 67
                5 -> 38
                else -> 52
            }
            // Example: position 8 gives 8 % 7 = 1, which picks shift 29, so the char is XORed with
            // 53 xor 29 = 40.
            chars[position] = (chars[position].code xor (key xor shift)).toChar()
        }
        return String(chars).intern()
    }
}
