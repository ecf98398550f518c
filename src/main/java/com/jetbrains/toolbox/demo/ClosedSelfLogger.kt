/*
 * Logs a CLOSE action on a UIToolAction and tags it with the app's own Build.version instead of a
 * tool version. The generator comes from the navigation context. Because nothing is cast from
 * context.from, it does not depend on which screen was left. The companion derives one string at
 * class load.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.Build
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIToolAction
import navigation.NavigationContext

class ClosedSelfLogger(private val context: NavigationContext) : (UIToolAction) -> Unit {
	override fun invoke(data: UIToolAction) {
		data.action = UIAction.CLOSE
		data.generator = context.generator
		// The version comes from Build, not from the navigation context, so this holds for every
		// source screen.
		data.withSelf(Build.version)
	}
	companion object {
		private val errorMessage = decryptString(0x3B, "N]`~g'vaSi0k?9~U`w(<0-Hfu( 3aZ.ex77yY.ck!3hR".run {
			val toCharArray = toCharArray()
			if (toCharArray.size < 2)
				toCharArray[0] = (toCharArray[0].code xor 0x6D).toChar()
			toCharArray
		})
        /**
         * Each char gets XORed with decryptionKey combined with a mask picked by index mod 7. The
         * array is overwritten, and the interned result is returned.
         */
        private fun decryptString(decryptionKey: Int, chars: CharArray): String {
			for (i in chars.indices) {
				val j = when (i % 7) {
					0x0 -> 0x36
					0x1 -> 0x7
					0x2 -> 0x35
					0x3 -> 0x2B
					0x4 -> 0x33
					0x5 -> 0x68
					else -> 0x6D
				}
				chars[i] = (chars[i].code xor (decryptionKey xor j)).toChar()
			}
			return String(chars).intern()
		}
    }
}
