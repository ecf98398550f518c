/*
 * Turns a callback taking an index and a UIGenerator into a selection change: each call passes the
 * held MutableState and the index to KitchenSinkSelector.selectIndex. The companion holds a
 * private string decoder, which it runs once to fill one value when it is first initialized.
 */
package compose.views

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator

internal class KitchenSinkSelectorSelect(private val selectedIndexState: MutableState<Int>) :
  (Int, UIGenerator) -> Unit {
  override fun invoke(itemIndex: Int, generator: UIGenerator) {
    // Only the index reaches selectIndex; the generator argument is not passed on.
    KitchenSinkSelector.selectIndex(selectedIndexState, itemIndex)
  }

  companion object {
    // XOR-decodes each char with the key and a repeating seven-step pattern.
    private fun decodeString(i: Int, cs: CharArray): String {
      val len = cs.size
      var i2 = 0
      while (i2 < len) {
        // The step is chosen by i2 % 7, so index 9 takes step 2 and is XORed with i xor 0x14.
        cs[i2] = (cs[i2].code xor (i xor (when (i2 % 7) {
          0 -> 0x38
          1 -> 0x19
          2 -> 0x14
          3 -> 0x68
          4 -> 0x4C
          5 -> 0x56
          else -> 0x54
        }))).toChar()
        i2++
      }
      return String(cs).intern()
    }

    private fun decodeChars(s: String): CharArray {
      val cs = s.toCharArray()
      if (cs.size < 2) {
        cs[0] = (cs[0].code xor 0x54).toChar()
      }
      return cs
    }

    private val generatorParamName = decodeString(31, decodeChars("@ce\u0012!(?Ht"))
  }
}
