/*
 * Sets a UISettings record to a CLOSE action and copies the navigation generator into it. It does
 * the same as ClosedSettingsLogger; the two classes differ only in their companion constants. The
 * companion string is built once, when the class loads, through an XOR pass keyed by index.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UISettings
import navigation.NavigationContext

class ClosedSettingsLoggerAlt(private val context: NavigationContext) : (UISettings) -> Unit {
	override fun invoke(data: UISettings) {
		data.action = UIAction.CLOSE
		// No data is read from context.from, so this works whatever screen was left.
		data.generator = context.generator
	}
	companion object {
		private val errorMessage = decryptString(0x25, "[5\u001c\u0015\u000f \u001ct;\u0015[\u00038Sk=\u001c\u001c@;Z8 \u001a\u001e@'Yl \u001b\u0015\u0007'\u001cl5\u0010".run {
			val toCharArray = toCharArray()
			if (toCharArray.size < 2)
				toCharArray[0] = (toCharArray[0].code xor 0x19).toChar()
			toCharArray
		})
        /**
         * For each index, the char is XORed with decryptionKey xor the mask chosen for i % 7. The
         * input array is changed, then returned as an interned String.
         */
        private fun decryptString(decryptionKey: Int, chars: CharArray): String {
			for (i in chars.indices) {
				val j = when (i % 7) {
					0x0 -> 0x3D
					0x1 -> 0x71
					0x2 -> 0x57
					0x3 -> 0x5E
					0x4 -> 0x45
					0x5 -> 0x71
					else -> 0x19
				}
				chars[i] = (chars[i].code xor (decryptionKey xor j)).toChar()
			}
			return String(chars).intern()
		}
    }
}
