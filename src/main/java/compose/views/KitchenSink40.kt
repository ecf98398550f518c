/*
 * Shows a text label decoded once, when the object initializes, from a string table of
 * length-prefixed chunks. Each chunk goes through unmask and then decode with key 81, and the
 * interned result fills the next slot of a two-entry array; invoke displays the first entry and
 * ignores its RowScope.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object KitchenSink40 {

  // Labels decoded from the obfuscated string table
  @Suppress("UNCHECKED_CAST")
  private val strings: Array<String> = run {
    val result = arrayOfNulls<String>(2)
    var index = 0
    val encoded = "<@8eW\u001f\u0004\u0024D\u0022t"
    val length = encoded.length
    // The first chunk's length is fixed here; each later length is read from the character just
    // after the previous chunk, which the offset increment then skips.
    var chunkLength = '\u0006'.code
    var offset = -1
    while (true) {
      offset++
      result[index++] = decode(81, unmask(encoded.substring(offset, offset + chunkLength)))
      offset += chunkLength
      if (offset >= length) break
      chunkLength = encoded[offset].code
    }
    result as Array<String>
  }

  @Composable
  operator fun invoke(scope: RowScope) {
    Text(strings[0])
  }

  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size < 2) {
      chars[0] = (chars[0].code xor 8).toChar()
    }
    return chars
  }

  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      // The salt repeats every seven characters; for example, index 8 uses the salt for 8 % 7 = 1.
      val salt = when (i % 7) {
        0 -> 33
        1 -> 112
        2 -> 11
        3 -> 81
        4 -> 106
        5 -> 61
        else -> 8
      }
      chars[i] = (chars[i].code xor (key xor salt)).toChar()
    }
    return String(chars).intern()
  }
}
