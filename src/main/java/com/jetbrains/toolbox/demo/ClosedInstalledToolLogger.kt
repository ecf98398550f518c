/*
 * Records the closing of a screen as a UIToolAction. It sets the action to CLOSE, takes the
 * generator from the navigation context and adds the version of the installed tool read from the
 * screen being left. A companion string is computed once, by an index-based XOR pass.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIToolAction
import navigation.NavigationContext
import navigation.Screen

class ClosedInstalledToolLogger(private val context: NavigationContext) : (UIToolAction) -> Unit {
	override fun invoke(data: UIToolAction) {
		data.action = UIAction.CLOSE
		data.generator = context.generator
		// context.from must be Screen.WhatsNewInInstalledTool; any other screen makes the cast
		// throw before the version is added.
		data.withTool((context.from as Screen.WhatsNewInInstalledTool).toolVersion)
	}
	companion object {
		private val errorMessage = decryptString(0x1C, "[i;\u0019\u0019\u000cftg2W\u0015\u0014)ka;\u0010V\u0017 8|=\u0012V\u0011(k|4\u001b\u001a\u001d\u00228|:\u0018\u001aX5{z0\u0012\u0018".run {
			val toCharArray = toCharArray()
			// A one-char input first has its only char XORed with the same value used as the
			// index-6 mask; longer inputs pass through unchanged.
			if (toCharArray.size < 2)
				toCharArray[0] = (toCharArray[0].code xor 0x5A).toChar()
			toCharArray
		})
        /**
         * Works on the given array rather than a copy. The mask repeats every seven chars; for
         * example index 9 uses the index-2 mask because 9 % 7 = 2.
         */
        private fun decryptString(decryptionKey: Int, chars: CharArray): String {
			for (i in chars.indices) {
				val j = when (i % 7) {
					0x0 -> 0x4
					0x1 -> 0x14
					0x2 -> 0x49
					0x3 -> 0x6B
					0x4 -> 0x6A
					0x5 -> 0x64
					else -> 0x5A
				}
				chars[i] = (chars[i].code xor (decryptionKey xor j)).toChar()
			}
			return String(chars).intern()
		}
    }
}
