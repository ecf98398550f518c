/*
 * Renders a compact, non-default, focusable button with an empty click handler, its label decoded
 * once when the object initialises. The strings initialiser walks a packed string chunk by chunk
 * and passes each chunk through unmask and then decode. The chunks follow the same length-prefixed
 * layout the other gallery buttons use.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import jewel.Button

internal object KitchenSinkCompactButton {

  // Labels decoded from the obfuscated string table
  @Suppress("UNCHECKED_CAST")
  private val strings: Array<String> = run {
    val result = arrayOfNulls<String>(2)
    var index = 0
    val encoded = "E1Hy\u001d7w*~Kf\u0012ygc8D|\u0010 #d+Q}\u0013:\u0007E1Hy\u001d7w"
    val length = encoded.length
    // The first chunk's length is the code of a fixed char. Each later length is read from the
    // char that sits between two chunks.
    var chunkLength = '\u001b'.code
    var offset = -1
    while (true) {
      offset++
      result[index++] = decode(14, unmask(encoded.substring(offset, offset + chunkLength)))
      offset += chunkLength
      if (offset >= length) break
      chunkLength = encoded[offset].code
    }
    result as Array<String>
  }

  @Composable
  operator fun invoke(scope: RowScope) {
    Button(strings[0], {}, isDefault = false, isFocusable = true, isCompact = true)
  }

  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    // Only a one-char chunk has its single char XORed with 0xd before the positional pass.
    if (chars.size < 2) {
      chars[0] = (chars[0].code xor 0xd).toChar()
    }
    return chars
  }

  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      val salt = when (i % 7) {
        0 -> 8
        1 -> 80
        2 -> 43
        3 -> 7
        4 -> 114
        5 -> 90
        else -> 13
      }
      // The mask is key xor salt, e.g. 14 xor 8 = 6 for positions 0, 7 and 14.
      chars[i] = (chars[i].code xor (key xor salt)).toChar()
    }
    return String(chars).intern()
  }
}
