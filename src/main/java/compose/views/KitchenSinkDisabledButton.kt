/*
 * Shows a button labelled with the first string of a table decoded when the object initialises,
 * and wires it to the no-op KitchenSinkDisabledButtonClick. The labels initialiser walks a packed
 * string in length-prefixed chunks, running decodeChars and then decodeString on each.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import jewel.Button

internal object KitchenSinkDisabledButton {
  // XOR-decodes each char with the key and a repeating seven-step pattern.
  private fun decodeString(i: Int, cs: CharArray): String {
    val len = cs.size
    var i2 = 0
    while (i2 < len) {
      // The mask is key xor pattern, e.g. 79 xor 0x18 = 0x57 at positions 0, 7 and 14; the pattern
      // repeats every seven chars.
      cs[i2] = (cs[i2].code xor (i xor (when (i2 % 7) {
        0 -> 0x18
        1 -> 0x35
        2 -> 0x5C
        3 -> 0x4C
        4 -> 0x2D
        5 -> 0x1D
        else -> 0x75
      }))).toChar()
      i2++
    }
    return String(cs).intern()
  }

  private fun decodeChars(s: String): CharArray {
    val cs = s.toCharArray()
    // Only a one-char chunk has its single char XORed with 0x75 before the positional pass.
    if (cs.size < 2) {
      cs[0] = (cs[0].code xor 0x75).toChar()
    }
    return cs
  }

  private val labels: Array<String?> = run {
    val packed = "\u0007\u0016rj\u000crX\u0022\u000egl\u000c~\u001a9\u00153b\u0001&S8\u0014\u0006\u0016\u0019gj\u000d<"
    // The table has two slots, so the packed string may hold at most two chunks, and labels[0] is
    // always filled.
    val decoded = arrayOfNulls<String>(2)
    var count = 0
    var chunkLength = 23
    var pos = -1
    // The first chunk has a fixed length; each later chunk is preceded by its length as a char.
    while (true) {
      pos++
      decoded[count++] = decodeString(79, decodeChars(packed.substring(pos, pos + chunkLength)))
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
    // The arguments are passed by position, so their meaning depends on Button's parameter order.
    // All four Booleans here are false.
    Button(labels[0]!!, KitchenSinkDisabledButtonClick, null, null, 0.dp, null, null, null, false, false, false, false, null)
  }
}
