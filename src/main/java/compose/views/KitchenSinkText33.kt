/*
 * Puts one decoded label on screen via Material Text. Decoding happens once in the object's
 * initializer, chaining decodeChars into decodeString with key 52, and the composable just reads
 * the stored field.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object KitchenSinkText33 {
  // XOR-decodes each char with the key and a repeating seven-step pattern.
  private fun decodeString(i: Int, cs: CharArray): String {
    val len = cs.size
    var i2 = 0
    while (i2 < len) {
      cs[i2] = (cs[i2].code xor (i xor (when (i2 % 7) {
        0 -> 0x7B
        1 -> 0x27
        2 -> 0x6D
        3 -> 0x10
        4 -> 0x64
        5 -> 0x63
        else -> 0x7B
      }))).toChar()
      i2++
    }
    return String(cs).intern()
  }

  private fun decodeChars(s: String): CharArray {
    val cs = s.toCharArray()
    if (cs.size < 2) {
      cs[0] = (cs[0].code xor 0x7B).toChar()
    }
    return cs
  }

  /**
   * All ten chars use key 52; positions 7 to 9 wrap back to pattern steps 0 to 2.
   */
  private val text = decodeString(52, decodeChars("\u001c~8H<w;*k-"))

  @Composable
  operator fun invoke() = Text(text)
}
