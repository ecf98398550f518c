/*
 * Renders an editable path field for the shell scripts location inside an animated-visibility
 * scope. It shows the configured location or, when none is set, the resolver's default folder, and
 * hands edits to ShellScriptsLocationChange for storage. Its label, tooltip and test tag come from
 * a companion string table that is unpacked once and passed through I18n.
 */
package compose.views.settings.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.jetbrains.toolbox.OSShellLaunchersPathResolver
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.datamodel.SelfSettings

import compose.components.form.PathInput

import org.xnap.commons.i18n.I18n

internal class ShellScriptsLocationContent(
    private val i18n: I18n,
    private val settings: State<SelfSettings>,
    private val settingsManager: SettingsManager
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // A null resolver result becomes an empty default, which serves as both the fallback path
        // and the placeholder.
        val defaultPath = OSShellLaunchersPathResolver().resolveShellLinksTargetFolder() ?: ""
        PathInput(
            path = run {
                // A missing or empty configured location falls back to the resolver's folder
                val location = settings.value.shellScripts.location
                if (location.isNullOrEmpty()) defaultPath else location
            },
            label = i18n.tr(strings[1]),
            onTextFieldResult = ShellScriptsLocationChange(settingsManager),
            testTag = i18n.tr(strings[4]),
            placeholder = defaultPath,
            tooltip = i18n.tr(strings[3]),
        )
    }

    companion object {
        /**
         * Fills the five-slot table by walking both blobs in order, so indices 1, 3 and 4 refer to
         * this combined sequence.
         */
        private val strings: Array<String> = run {
            val result = arrayOfNulls<String>(5)
            var count = 0
            // Each blob holds length-prefixed chunks; the first chunk's length is given separately
            for ((blob, key, firstLength) in listOf(Triple("^\u005c\u0002\u001f{z7nF\u000e\u0003c)\u0016^\u005c\u0002\u001f{z7nF\u000e\u0003c)da[\u0004\u0012c3+c\u0008A[\u0004\u0012c3+c", 125, 13), Triple("J^\u0019\u0016\u007f9*t\u001f\u001f\u001bn8?rLL\u001es#ooQ\u001f\u000c}=#c[L\u000cs>#u\u001f\u000d\u000ayq,tZ\u000d\u000cy5ooQL\u000ct8<&Y\u0003\u0014x4=(\u001f-\u001cxq&r\u001f\u0018\u0017<\u0001\u000eRwL\u000csq=sQL\u000cs>#u\u001f\u000e\u0001<?.kZB\u0016uW\u0009\u0014p|<eM\u0005\u0008h\u0022bjP\u000f\u0019h8 h", 118, 'e'.code))) {
                var length = firstLength
                var index = -1
                // Each pass decodes one chunk and then takes the next length from the character
                // right after it, which index++ skips. For example, a 13-char first chunk spans
                // 0..12, the next length sits at 13 and that chunk starts at 14.
                while (true) {
                    index++
                    result[count++] = decodeString(key, decodeChars(blob.substring(index, index + length)))
                    index += length
                    if (index >= blob.length) break
                    length = blob[index].code
                }
            }
            // The cast relies on the loop having filled every slot.
            @Suppress("UNCHECKED_CAST")
            result as Array<String>
        }

        private fun decodeChars(value: String): CharArray {
            val chars = value.toCharArray()

            // Chunks of two or more characters pass through unchanged, while a single character
            // gets an extra xor with 57.
            if (chars.size >= 2) return chars

            chars[0] = (chars[0].code xor 57).toChar()

            return chars
        }

        private fun decodeString(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                // The mask cycles every seven positions: at i = 8, i % 7 = 1, so key 125 gives 125
                // xor 73 = 52.
                chars[i] = (chars[i].code xor (key xor when (i % 7) {
                    0 -> 112
                    1 -> 73
                    2 -> 26
                    3 -> 14
                    4 -> 106
                    5 -> 39
                    else -> 57
                })).toChar()
            }
            // Interning returns the canonical instance shared by equal strings.
            return String(chars).intern()
        }
    }
}
