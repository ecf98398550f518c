/*
 * Marks a UILeftoverDirectories record as a CLOSE action and copies the generator from the
 * navigation context. Unlike the tool loggers, it reads nothing from the screen being left, so it
 * works with any source screen. A companion string is built once from a literal by a
 * position-dependent XOR.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UILeftoverDirectories
import navigation.NavigationContext

class ClosedLeftoverLogger(private val context: NavigationContext) : (UILeftoverDirectories) -> Unit {
	override fun invoke(data: UILeftoverDirectories) {
		data.action = UIAction.CLOSE
		// Only the action and generator are set; any other fields keep whatever the caller gave
		// them.
		data.generator = context.generator
	}
	companion object {
		private val errorMessage = decryptString(0x9, "\u0011(7N\u0016AP>&>\u0000\u001aY\u001f! 7GYZ\u0016r=1EYY\u00154=6V\u001cGP6 +E\u001aA\u001f  <SYF\u0013 ,<N".run {
			val toCharArray = toCharArray()
			if (toCharArray.size < 2)
				toCharArray[0] = (toCharArray[0].code xor 0x79).toChar()
			toCharArray
		})
        /**
         * XORs every char with decryptionKey xor a seven-entry cycle of masks indexed by i % 7,
         * then interns the built string.
         */
        private fun decryptString(decryptionKey: Int, chars: CharArray): String {
			for (i in chars.indices) {
				val j = when (i % 7) {
					0x0 -> 0x5B
					0x1 -> 0x40
					0x2 -> 0x50
					0x3 -> 0x29
					0x4 -> 0x70
					0x5 -> 0x3C
					else -> 0x79
				}
				chars[i] = (chars[i].code xor (decryptionKey xor j)).toChar()
			}
			return String(chars).intern()
		}
    }
}
