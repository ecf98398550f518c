/*
 * Renders a single constant label through Material Text. The string is decoded when the object is
 * initialized, with decodeChars running first and decodeString second, so recomposition does no
 * decoding.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object KitchenSinkText31 {
  // XOR-decodes each char with the key and a repeating seven-step pattern.
  private fun decodeString(i: Int, cs: CharArray): String {
    val len = cs.size
    var i2 = 0
    while (i2 < len) {
      cs[i2] = (cs[i2].code xor (i xor (when (i2 % 7) {
        0 -> 0x6F
        1 -> 0x29
        2 -> 0x33
        3 -> 0x62
        4 -> 0x71
        5 -> 0x0C
        else -> 0x14
      }))).toChar()
      i2++
    }
    return String(cs).intern()
  }

  private fun decodeChars(s: String): CharArray {
    val cs = s.toCharArray()
    // A one-char input gets an extra XOR with the same constant as the last pattern step; longer
    // input passes through unchanged.
    if (cs.size < 2) {
      cs[0] = (cs[0].code xor 0x14).toChar()
    }
    return cs
  }

  private val text = decodeString(46, decodeChars("\u0012b~#1F[3~=8:ZN"))

  @Composable
  operator fun invoke() = Text(text)
}
