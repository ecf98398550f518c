/*
 * Fills a UIToolAction record for closing a screen: it marks the action as CLOSE, copies the
 * generator from the navigation context and attaches the version of the tool shown on the screen
 * being left. The companion builds one string when the class is first loaded.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIToolAction
import navigation.NavigationContext
import navigation.Screen

class ClosedAvailableToolLogger(private val context: NavigationContext) : (UIToolAction) -> Unit {
	override fun invoke(data: UIToolAction) {
		data.action = UIAction.CLOSE
		data.generator = context.generator
		// The cast throws ClassCastException unless context.from is
		// Screen.WhatsNewInAvailableTool, so this logger must only be used when leaving that
		// screen.
		data.withTool((context.from as Screen.WhatsNewInAvailableTool).toolVersion)
	}
	companion object {
		private val errorMessage = decryptString(0x3B, "f%An^?\u0009I+H R'FV-Ag\u0011\u0024O\u00050Ge\u0011*_D-CaS'L\u00050@o]kZF6Je_".run {
			val toCharArray = toCharArray()
			if (toCharArray.size < 2)
				toCharArray[0] = (toCharArray[0].code xor 0x12).toChar()
			toCharArray
		})
        /**
         * Changes chars in place: each char is XORed with decryptionKey xor a mask chosen by its
         * index mod 7, so indices 0, 7 and 14 share a mask. The result is interned.
         */
        private fun decryptString(decryptionKey: Int, chars: CharArray): String {
			for (i in chars.indices) {
				val j = when (i % 7) {
					0x0 -> 0x1E
					0x1 -> 0x7F
					0x2 -> 0x14
					0x3 -> 0x3B
					0x4 -> 0xA
					0x5 -> 0x70
					else -> 0x12
				}
				chars[i] = (chars[i].code xor (decryptionKey xor j)).toChar()
			}
			return String(chars).intern()
		}
    }
}
