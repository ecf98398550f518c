/*
 * Lays out a row with a wide host input, a gap and a narrow port input. Each input reads the
 * settings state and writes edits back through its change handler, with translated placeholders
 * taken from a private array that is built once.
 */
package compose.views.settings.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.datamodel.SelfSettings
import jewel.Input
import org.xnap.commons.i18n.I18n

internal val ProxyHostPortFieldContent: @Composable RowScope.(
    I18n,
    State<SelfSettings>,
    SettingsManager
) -> Unit
    get() = { i18n, settings, settingsManager ->
        Input(
            value = settings.value.proxy.host,
            modifier = Modifier.weight(0.75f),
            onValueChange = ProxyHostChangeHandler(settingsManager),
            emptyText = i18n.tr(strings[0])
        )
        Spacer(modifier = Modifier.weight(0.05f))
        Input(
            value = if (settings.value.proxy.port == 0) "" else "${settings.value.proxy.port}",
            modifier = Modifier.weight(0.2f),
            onValueChange = ProxyPortChangeHandler(settingsManager),
            emptyText = i18n.tr(strings[1])
        )
    }

private val strings: Array<String> = decodeStrings()

// Splits the encoded blob into length-prefixed chunks and decodes each one.
private fun decodeStrings(): Array<String> {
    val blob = ":\u0014\u0022\u0017>m\u0011\u0004+\u001f4\u0011\u0005+\u0002)\u001d\u0022"
    val result = arrayOfNulls<String>(3)
    var index = 0
    // The first chunk is 7 characters long. Each later length is read from the character just
    // after the previous chunk, and offset++ skips that character.
    var chunkLength = 7
    var offset = -1
    while (true) {
        offset++
        result[index++] = decode(89, prepare(blob.substring(offset, offset + chunkLength)))
        offset += chunkLength
        if (offset >= blob.length) {
            break
        }
        chunkLength = blob[offset].code
    }
    @Suppress("UNCHECKED_CAST")
    return result as Array<String>
}

private fun prepare(text: String): CharArray {
    val chars = text.toCharArray()
    if (chars.size < 2) {
        // Only a one-character chunk gets this extra flip before decoding.
        chars[0] = (chars[0].code xor 0x3b).toChar()
    }
    return chars
}

private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
        val mask = when (i % 7) {
            0 -> 34
            1 -> 41
            2 -> 31
            3 -> 60
            4 -> 2
            5 -> 71
            else -> 59
        }
        // Each character is XORed with the key combined with a mask that repeats every seven
        // positions.
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}
