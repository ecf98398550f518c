package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import jewel.Button

internal object KitchenSinkEnabledButton {
  // XOR-decodes each char with the key and a repeating seven-step pattern.
  private fun decodeString(i: Int, cs: CharArray): String {
    val len = cs.size
    var i2 = 0
    while (i2 < len) {
      cs[i2] = (cs[i2].code xor (i xor (when (i2 % 7) {
        0 -> 0x1A
        1 -> 0x76
        2 -> 0x28
        3 -> 0x05
        4 -> 0x1A
        5 -> 0x07
        else -> 0x24
      }))).toChar()
      i2++
    }
    return String(cs).intern()
  }

  private fun decodeChars(s: String): CharArray {
    val cs = s.toCharArray()
    if (cs.size < 2) {
      cs[0] = (cs[0].code xor 0x24).toChar()
    }
    return cs
  }

  private val labels: Array<String?> = run {
    val packed = "i2m@DX5O\u0022t[\u0008h+pW@\u0016xN"
    val decoded = arrayOfNulls<String>(2)
    var count = 0
    var chunkLength = 11
    var pos = -1
    // The first chunk has a fixed length; each later chunk is preceded by its length as a char.
    while (true) {
      pos++
      decoded[count++] = decodeString(49, decodeChars(packed.substring(pos, pos + chunkLength)))
      pos += chunkLength
      if (pos >= packed.length) {
        break
      }
      chunkLength = packed[pos].code
    }
    decoded
  }

  @Composable
  operator fun invoke(scope: RowScope) {
    Button(labels[1]!!, KitchenSinkEnabledButtonClick, null, null, 0.dp, null, null, null, false, false, true, true, null)
  }
}
