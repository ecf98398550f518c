/*
 * Emits a Material Text holding one long constant string. The object's initializer builds it by
 * feeding the literal through decodeChars and then decodeString with key 79, and the composable
 * reuses it.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object KitchenSinkText35 {
  // XOR-decodes each char with the key and a repeating seven-step pattern.
  private fun decodeString(i: Int, cs: CharArray): String {
    val len = cs.size
    var i2 = 0
    while (i2 < len) {
      cs[i2] = (cs[i2].code xor (i xor (when (i2 % 7) {
        0 -> 0x5C
        1 -> 0x0E
        2 -> 0x14
        3 -> 0x55
        4 -> 0x7E
        5 -> 0x04
        else -> 0x1A
      }))).toChar()
      i2++
    }
    return String(cs).intern()
  }

  private fun decodeChars(s: String): CharArray {
    val cs = s.toCharArray()
    if (cs.size < 2) {
      cs[0] = (cs[0].code xor 0x1A).toChar()
    }
    return cs
  }

  /**
   * The long input cycles through the pattern many times, so chars 0, 7, 14 and onward all use
   * step 0x5C.
   */
  private val text = decodeString(79, decodeChars("Ra7u_,ug\u0024#n\u0011?=r5{mC*%`a,rT%ug)>:F\u0022;w.,:X8u} )h^<"))

  /**
   * Each recomposition builds Text from the stored string; no decoding runs here.
   */
  @Composable
  operator fun invoke() = Text(text)
}
