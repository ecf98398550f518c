/*
 * Handles dismissal of the pending leftover-deletion confirmation. When invoked, it writes a debug
 * line with the application's display name and clears the shared confirmation state without
 * deleting anything. Its log prefix comes from a two-entry table that the companion unpacks from a
 * packed literal, using the same chunk-and-xor scheme as the delete handler but with its own key
 * and masks.
 */
package compose.views

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo.Companion.Application
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import org.tinylog.kotlin.Logger

internal class LeftoverDialogDismissed(
    private val application: Application,
    private val confirmDeleteState: MutableState<Application?>
) :
    Function1<UIGenerator, Unit> {
    override fun invoke(generator: UIGenerator) {
        Logger.debug(strings[1] + application.displayName)

        // Clear the pending confirmation
        confirmDeleteState.value = null
    }

    private companion object {
        // Encoded string table, unpacked once on class load
        val strings: Array<String> = run {
            val decoded = Array(2) { "" }
            var count = 0
            val packed = "w7,t\u0019\u000fY&g\u0001J\u005c\u000dD;t\u0007L\u0013\u001bD,bD\u005c\u0019\u0005H=x\u000bV\u005c\u000dD:|\u000dK\u000f\u000cIiw\u000bJ\u005c"
            val length = packed.length
            var chunkLength = 2
            var index = -1
            // The packed text must split into exactly two chunks, since a third would write past
            // the end of the two-slot array.
            while (true) {
                index++
                decoded[count++] = unmask(69, toChars(packed.substring(index, index + chunkLength)))
                index += chunkLength
                if (index >= length) {
                    break
                }
                chunkLength = packed[index].code
            }
            decoded
        }

        fun toChars(text: String): CharArray {
            val chars = text.toCharArray()
            // This extra xor uses a different constant from the delete handler and applies only to
            // one-char chunks.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x21).toChar()
            }
            return chars
        }

        fun unmask(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                val mask = when (i % 7) {
                    0 -> 125
                    1 -> 57
                    2 -> 44
                    3 -> 104
                    4 -> 12
                    5 -> 84
                    else -> 33
                }
                // The masks cycle with period seven and are combined with the key before each xor.
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
