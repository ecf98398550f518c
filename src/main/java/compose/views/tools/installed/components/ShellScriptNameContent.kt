/*
 * Composable-function object that shows a tool's shell script name. When the tool has shell
 * scripts it shows an editable input; otherwise it shows a translated notice. The input shows the
 * stored name, or the placeholder when no name is stored and shell scripts are enabled globally.
 * Edits are written back inside applicationManager.rearrangeTools. The texts come from a six-slot
 * table that the companion fills from two encoded blocks.
 */
package compose.views.tools.installed.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.SelfSettings
import jewel.Input
import org.xnap.commons.i18n.I18n

internal class ShellScriptNameContent(
    private val shellScriptEnabled: Boolean,
    private val tool: ApplicationManagerModelLocalEntryModel,
    private val i18n: I18n,
    private val settings: State<SelfSettings>,
    private val applicationManager: ApplicationManager
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(rowScope: RowScope) {
        when {
            shellScriptEnabled -> {
                // A tool without settings reads as an empty name, the same as an unset one.
                val shellScriptValue = tool.settings?.shellScript ?: ""
                // The tool's default name comes first; translated entry 3 is only the fallback.
                val shellScriptPlaceholder = tool.settingsModel.shellScripts?.shellScriptDefaultName
                    ?: i18n.tr(strings[3])
                // Example: with nothing stored and shell scripts enabled globally, the default
                // name fills the field; with them disabled, the field is empty.
                val scriptValue =
                    if (shellScriptValue.isEmpty() && settings.value.shellScripts.enabled) shellScriptPlaceholder else shellScriptValue

                // If tool.settings is null, an edit still calls rearrangeTools but stores nothing,
                // because the safe call skips the assignment.
                Input(
                    value = scriptValue,
                    onValueChange = { value: String -> applicationManager.rearrangeTools { tool.settings?.shellScript = value } },
                    placeholder = shellScriptPlaceholder,
                    placeholderTrailing = i18n.tr(strings[1])
                )
            }
            else -> Text(i18n.tr(strings[0]))
        }
    }

    private companion object {
        // Text table decoded once at class load from two encoded blocks
        private val strings: Array<String?> = run {
            val table = arrayOfNulls<String>(6)
            var index = 0
            var encoded = "F.ZiZb1v4VuB1bt4Z%R+1t\u0024S`Rb%y)]dZ.;;\u0011F.ZiZb1v4VuBb,t+Z\u0007P(^gZ'&"
            var length = encoded.length
            var chunkLength = 36
            var offset = -1
            while (true) {
                offset++
                table[index++] = decode(108, toChars(encoded.substring(offset, offset + chunkLength)))
                offset += chunkLength
                if (offset >= length) break
                chunkLength = encoded[offset].code
            }
            // index is not reset, so the second block fills the slots after the first block's
            // entries, using seed 100 and a first chunk of 11.
            encoded = "N-EdN>js/Zh\u000bN&RaRj+q'V~\u0004S/Zh"
            length = encoded.length
            chunkLength = 11
            offset = -1
            while (true) {
                offset++
                table[index++] = decode(100, toChars(encoded.substring(offset, offset + chunkLength)))
                offset += chunkLength
                if (offset >= length) break
                chunkLength = encoded[offset].code
            }
            table
        }

        private fun toChars(s: String): CharArray {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x2e).toChar()
            }
            return chars
        }

        private fun decode(seed: Int, chars: CharArray): String {
            for (i in chars.indices) {
                val key = when (i % 7) {
                    0 -> 121
                    1 -> 42
                    2 -> 83
                    3 -> 105
                    4 -> 90
                    5 -> 46
                    else -> 46
                }
                // Example: position 0 takes 121, so the first block XORs with 108 xor 121 = 21 and
                // the second block with 100 xor 121 = 29.
                chars[i] = (chars[i].code xor (seed xor key)).toChar()
            }
            return String(chars).intern()
        }
    }

}
