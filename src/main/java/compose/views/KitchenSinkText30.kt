/*
 * Shows one fixed label as a Material Text. The label is built once, when the object is first
 * initialized, by passing the literal through decodeChars and then decodeString; invoke only reads
 * the result.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object KitchenSinkText30 {
  // XOR-decodes each char with the key and a repeating seven-step pattern.
  private fun decodeString(i: Int, cs: CharArray): String {
    val len = cs.size
    var i2 = 0
    while (i2 < len) {
      // With key 92, index 8 falls on step 8 % 7 = 1, so its char is XORed with 92 xor 0x41.
      cs[i2] = (cs[i2].code xor (i xor (when (i2 % 7) {
        0 -> 0x60
        1 -> 0x41
        2 -> 0x20
        3 -> 0x68
        4 -> 0x48
        5 -> 0x7E
        else -> 0x73
      }))).toChar()
      i2++
    }
    return String(cs).intern()
  }

  private fun decodeChars(s: String): CharArray {
    val cs = s.toCharArray()
    if (cs.size < 2) {
      cs[0] = (cs[0].code xor 0x73).toChar()
    }
    return cs
  }

  private val text = decodeString(92, decodeChars("nx\u001bAxC]\u001ci\u0019L`"))

  @Composable
  operator fun invoke() = Text(text)
}
