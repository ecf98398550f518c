package compose.views

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import jewel.Button
import org.tinylog.kotlin.Logger
import org.xnap.commons.i18n.I18n

class LeftoverIDEDirectoriesContent(
    private val i18n: I18n,
    private val confirmDeleteAllState: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Button(i18n.tr(resourceKeys[2]), {
            Logger.debug(LogMessageStrings.logMessage)
            confirmDeleteAllState.value = true
        }, isEnabled = true)
    }

    companion object {
        // Packed strings: the first one is 37 chars long, each following one starts with its own length
        private val resourceKeys: Array<String?> = run {
            val packed = ""
            val keys = arrayOfNulls<String>(3)
            var count = 0
            var chunkLength = '%'.code
            var start = -1
            while (true) {
                start++
                keys[count++] = decode(packed.substring(start, start + chunkLength))
                start += chunkLength
                if (start >= packed.length) break
                chunkLength = packed[start].code
            }
            keys
        }

        // Decodes one obfuscated string
        private fun decode(chunk: String): String {
            val chars = chunk.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x7f).toChar()
            }
            var idx = 0
            while (idx < chars.size) {
                val key = 55
                val current = chars[idx]
                val mask = when (idx % 7) {
                    0 -> 19
                    1 -> 100
                    2 -> 15
                    3 -> 7
                    4 -> 76
                    5 -> 120
                    else -> 127
                }
                val code = current.code
                chars[idx] = (code xor (key xor mask)).toChar()
                idx++
            }
            return String(chars).intern()
        }
    }
}

private object LogMessageStrings {
    // Decodes the obfuscated log message
    val logMessage: String = run {
        val chars = "".toCharArray()
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0x74).toChar()
        }
        var idx = 0
        while (idx < chars.size) {
            val key = 11
            val current = chars[idx]
            val mask = when (idx % 7) {
                0 -> 56
                1 -> 43
                2 -> 64
                3 -> 62
                4 -> 77
                5 -> 113
                else -> 116
            }
            val code = current.code
            chars[idx] = (code xor (key xor mask)).toChar()
            idx++
        }
        String(chars).intern()
    }
}
