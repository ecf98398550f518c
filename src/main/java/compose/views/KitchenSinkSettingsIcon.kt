package compose.views

import androidx.compose.runtime.Composable
import jewel.Icon
import jewel.getUnit
import jewel.icons.icon.settings
import jewel.icons.Icon

// The description is stored encoded and decoded once.
private val iconDescription = decodeString(57, prepareChars("}\u0000u5Bge]"))

@Composable
fun KitchenSinkSettingsIcon() {
    // The description is computed once at file level, so recomposing the icon does not decode it
    // again.
    Icon(Icon.settings, contentDescription = iconDescription, getUnit(2), getUnit(3))
}

private fun prepareChars(encoded: String): CharArray {
    val chars = encoded.toCharArray()
    // Only a one-character input gets this extra XOR. The literal passed here is longer, so it
    // goes through unchanged.
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x3b).toChar()
    }
    return chars
}

private fun decodeString(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val mask = when (index % 7) {
            0 -> 23
            1 -> 92
            2 -> 56
            3 -> 120
            4 -> 18
            5 -> 48
            else -> 59
        }
        // Each character is XORed with key 57 combined with a mask that cycles with the position
        // modulo 7.
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}
