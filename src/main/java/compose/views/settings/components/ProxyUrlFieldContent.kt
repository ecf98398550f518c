/*
 * Shows one input bound to the proxy configuration URL in the settings state. Edits go to
 * ProxyUrlChangeHandler, and the placeholder is translated from a private array that is built
 * once.
 */
package compose.views.settings.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.datamodel.SelfSettings
import jewel.Input
import org.xnap.commons.i18n.I18n

internal val ProxyUrlFieldContent: @Composable RowScope.(
    I18n,
    State<SelfSettings>,
    SettingsManager
) -> Unit
    get() = { i18n, settings, settingsManager ->
        Input(
            value = settings.value.proxy.configurationUrl,
            onValueChange = ProxyUrlChangeHandler(settingsManager),
            emptyText = i18n.tr(strings[1])
        )
    }

/**
 * This array is private to this file, so its indexes are separate from those in
 * ProxyHostPortFieldContent.
 */
private val strings: Array<String> = decodeStrings()

// Splits the encoded blob into length-prefixed chunks and decodes each one.
private fun decodeStrings(): Array<String> {
    val blob = "P\u000alo5\u000b%\u007f\u0019qg!P\u000alou\u0009>x\u001c8pj\u00072h_{ov\u000e#v\u000ajal\u0001%\u007f_MRT"
    val result = arrayOfNulls<String>(2)
    var index = 0
    // The first chunk is 11 characters long. Later lengths come from the character after each
    // chunk, which offset++ skips before the next substring.
    var chunkLength = 11
    var offset = -1
    while (true) {
        offset++
        result[index++] = decode(122, prepare(blob.substring(offset, offset + chunkLength)))
        offset += chunkLength
        if (offset >= blob.length) {
            // Reading stops once offset reaches the end of the blob. A length that points past the
            // end makes substring throw.
            break
        }
        chunkLength = blob[offset].code
    }
    @Suppress("UNCHECKED_CAST")
    return result as Array<String>
}

private fun prepare(text: String): CharArray {
    val chars = text.toCharArray()
    // Only one-character chunks get this extra XOR with 0x30.
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x30).toChar()
    }
    return chars
}

private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
        val mask = when (i % 7) {
            0 -> 107
            1 -> 5
            2 -> 98
            3 -> 122
            4 -> 98
            5 -> 18
            else -> 48
        }
        // The mask cycles through seven values by position, and each is combined with the key
        // before the XOR.
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}
