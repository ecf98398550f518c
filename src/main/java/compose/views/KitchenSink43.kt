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
import com.jetbrains.toolbox.demo.localOnboardingManager
import compose.components.LinkButton
import jewel.Checkbox
import jewel.unit
import navigation.Screen
import navigation.localNavigator

private object KitchenSink43 {

  // Strings decoded from the obfuscated table, built from two segments with different keys
  @Suppress("UNCHECKED_CAST")
  private val strings: Array<String> = run {
    val result = arrayOfNulls<String>(7)
    var index = 0
    var encoded = ""
    var length = encoded.length
    var chunkLength = '%'.code
    var offset = -1
    while (true) {
      offset++
      result[index++] = decode(120, unmask(encoded.substring(offset, offset + chunkLength)))
      offset += chunkLength
      if (offset >= length) break
      chunkLength = encoded[offset].code
    }
    encoded = ""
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
val navigator = localNavigator.current
val onboardingManager = localOnboardingManager.current
var resetState by remember { mutableStateOf(value = false) }
LinkButton(strings[5]) {
if (resetState) {
onboardingManager.reset()
}

navigator.navigate(Screen.Onboarding) }
Spacer(modifier = Modifier.width(3.unit))


Checkbox(strings[3], resetState) { resetState = it }
  }

  private fun unmask(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size < 2) {
      chars[0] = (chars[0].code xor 0x13).toChar()
    }
    return chars
  }

  private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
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
