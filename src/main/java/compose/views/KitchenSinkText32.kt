/*
 * Displays one precomputed string in a Material Text. The object's initializer runs decodeChars
 * and then decodeString with key 78 to build it, and every invoke reuses that same value.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object KitchenSinkText32 {
  // XOR-decodes each char with the key and a repeating seven-step pattern.
  private fun decodeString(i: Int, cs: CharArray): String {
    val len = cs.size
    var i2 = 0
    while (i2 < len) {
      cs[i2] = (cs[i2].code xor (i xor (when (i2 % 7) {
        0 -> 0x3F
        1 -> 0x7B
        2 -> 0x25
        3 -> 0x01
        4 -> 0x14
        5 -> 0x0E
        else -> 0x04
      }))).toChar()
      i2++
    }
    // intern() returns the JVM's pooled instance for this content, so equal decoded strings share
    // one object.
    return String(cs).intern()
  }

  private fun decodeChars(s: String): CharArray {
    val cs = s.toCharArray()
    if (cs.size < 2) {
      cs[0] = (cs[0].code xor 0x04).toChar()
    }
    return cs
  }

  private val text = decodeString(78, decodeChars("&T\u0019!3.-QA\u000e7."))

  @Composable
  operator fun invoke() = Text(text)
}
