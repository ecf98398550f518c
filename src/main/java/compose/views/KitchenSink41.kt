/*
 * Shows one text label, computed once at initialization by running a fixed string through unmask
 * and then decode with key 105.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

object KitchenSink41 {

  // Label decoded from the obfuscated string
  private val label: String = decode(105, unmask("c\u0017a\u0024@aqC\u001av%\u00146y\u0017\u0000v'"))

  @Composable
  operator fun invoke() {
    Text(label)
  }

  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    // Only single-character input is changed, by xoring its one character with 0x71; longer input
    // passes through untouched.
    if (chars.size < 2) {
      chars[0] = (chars[0].code xor 0x71).toChar()
    }
    return chars
  }

  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      val salt = when (i % 7) {
        0 -> 94
        1 -> 27
        2 -> 112
        3 -> 57
        4 -> 9
        5 -> 127
        else -> 113
      }
      chars[i] = (chars[i].code xor (key xor salt)).toChar()
    }
    return String(chars).intern()
  }
}
