/*
 * Turns a UISettings record into a close event by setting the action to CLOSE and copying the
 * generator from the navigation context. It takes no data from the screen, so it imposes no
 * precondition on context.from. A companion string is produced once from a literal through a
 * per-index XOR loop.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UISettings
import navigation.NavigationContext

class ClosedSettingsLogger(private val context: NavigationContext) : (UISettings) -> Unit {
	override fun invoke(data: UISettings) {
		data.action = UIAction.CLOSE
		// Only these two fields are touched, which is all this logger adds to a settings event.
		data.generator = context.generator
	}
	companion object {
		private val errorMessage = decryptString(0x41, "{}6q\u0018\u000eVTs??\u0014\u0016\u0019Ku6xW\u0015\u0010\u0018h0zW\u0009\u0013Lh1q\u0010\u0009VK\u007f*z\u0012\u0014".run {
			val toCharArray = toCharArray()
			if (toCharArray.size < 2)
				toCharArray[0] = (toCharArray[0].code xor 0x37).toChar()
			toCharArray
		})
        /**
         * Position i uses mask number i % 7, combined by XOR with decryptionKey. The chars are
         * rewritten in place before being interned.
         */
        private fun decryptString(decryptionKey: Int, chars: CharArray): String {
			for (i in chars.indices) {
				val j = when (i % 7) {
					0x0 -> 0x79
					0x1 -> 0x5D
					0x2 -> 0x19
					0x3 -> 0x5E
					0x4 -> 0x36
					0x5 -> 0x3B
					else -> 0x37
				}
				chars[i] = (chars[i].code xor (decryptionKey xor j)).toChar()
			}
			return String(chars).intern()
		}
    }
}
