/*
 * Shows a link that opens the onboarding screen, with a checkbox next to it that decides whether
 * onboarding is reset first. The link and checkbox labels are read from a string table that is
 * built once, when the object is initialised. To build it, each encoded segment is split into
 * length-prefixed chunks. Each chunk is XORed with its segment's key combined with a salt that
 * repeats every seven characters. The resulting strings are interned.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.demo.LocalOnboardingManager
import compose.components.LinkButton
import jewel.Checkbox
import jewel.unit
import navigation.Screen
import navigation.LocalNavigator

internal object KitchenSinkOnboardingLink {

  // Strings decoded from the obfuscated table, built from two segments with different keys
  @Suppress("UNCHECKED_CAST")
  private val strings: Array<String> = run {
    // The two loops fill this array in order, and together they must fill all seven slots; a slot
    // left empty would still be null behind the unchecked cast at the end.
    val result = arrayOfNulls<String>(7)
    var index = 0
    var encoded = ";(\u001e\u0007j\u0024\u000f\u001d(\u001bHx5\u0019\u0011#\u0012H|?\u001f\u001cf\u0013\u0018\u007f?\u0004\u001a'\u0010Hy3\u0018\u00112\u000a;(\u001e\u0007j\u0024\u000f\u001d(\u001b\u0005&#\u000f\u000d\u007f\u0016&#\u000f\u000d\u007fv\u0004\u001a\u0024\u0013\u0009y2\u0002\u001a!\u005c\u000eb\u0024\u0018\u0000\u0004'.\u0013\u001f"
    var length = encoded.length
    var chunkLength = '%'.code
    // Starts at -1 so the first increment lands on 0. Each later increment steps over the length
    // character that comes before the next chunk.
    var offset = -1
    while (true) {
      offset++
      result[index++] = decode(120, unmask(encoded.substring(offset, offset + chunkLength)))
      offset += chunkLength
      if (offset >= length) break
      // The character just after a chunk holds the next chunk's length as its code. If it points
      // past the end of the text, substring throws.
      chunkLength = encoded[offset].code
    }
    encoded = "85\u001a\u0005(:\u0006\u0015*\u001e\u0019l<\u0006\u0010\u000a8+\u001d\u0004i'\u000c\u001e+\u0018"
    length = encoded.length
    chunkLength = '\u000f'.code
    offset = -1
    while (true) {
      offset++
      result[index++] = decode(123, unmask(encoded.substring(offset, offset + chunkLength)))
      offset += chunkLength
      if (offset >= length) break
      chunkLength = encoded[offset].code
    }
    result as Array<String>
  }

  @Composable
  operator fun invoke(scope: RowScope) {
val navigator = LocalNavigator.current
val onboardingManager = LocalOnboardingManager.current
// The remembered value survives recomposition, but it starts unticked each time this row enters
// the composition.
var resetState by remember { mutableStateOf(value = false) }
LinkButton(strings[5]) {
// The reset happens before navigating, and only when the box is ticked; otherwise the onboarding
// screen is opened with its current state.
if (resetState) {
onboardingManager.reset()
}

navigator.navigate(Screen.Onboarding) }
Spacer(modifier = Modifier.width(3.unit))


Checkbox(strings[3], resetState) { resetState = it }
  }

  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    // Only a chunk of one character gets this extra XOR. Longer chunks go to decode unchanged.
    if (chars.size < 2) {
      chars[0] = (chars[0].code xor 0x13).toChar()
    }
    return chars
  }

  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
      // The salt cycles with the position modulo 7, and each character is XORed with key xor salt.
      // The key is fixed for each segment: 120 for the first, 123 for the second.
      val salt = when (i % 7) {
        0 -> 12
        1 -> 62
        2 -> 4
        3 -> 16
        4 -> 115
        5 -> 46
        else -> 19
      }
      chars[i] = (chars[i].code xor (key xor salt)).toChar()
    }
    return String(chars).intern()
  }
}
