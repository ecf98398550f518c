/*
 * Records closing the app's What's New screen as a UIToolAction. It sets CLOSE, copies the
 * generator from the navigation context and tags the event with the app's own version, taken from
 * the update info of the screen being left. The companion computes one string at class load
 * through an index-based XOR routine.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIToolAction
import navigation.NavigationContext
import navigation.Screen

class ClosedWhatsNewAppLogger(private val context: NavigationContext) : (UIToolAction) -> Unit {
	override fun invoke(data: UIToolAction) {
		data.action = UIAction.CLOSE
		data.generator = context.generator
		// The cast fails with ClassCastException unless context.from is Screen.WhatsNewInApp. The
		// version comes from that screen's updateInfo, not from Build.version as in
		// ClosedSelfLogger.
		data.withSelf((context.from as Screen.WhatsNewInApp).updateInfo.version)
	}
	companion object {
		private val errorMessage = decryptString(0x7A, "d\u000f^\u0011/\u0002_K\u0001W_#\u001a\u0010T\u0007^\u0018`\u0019\u0019\u0007\u001aX\u001a`\u0001\u0017F\u001a\u0017\u000c`\u0018\u001aPNC\u001c2\u0013\u001aI".run {
			val toCharArray = toCharArray()
			if (toCharArray.size < 2)
				toCharArray[0] = (toCharArray[0].code xor 0x5).toChar()
			toCharArray
		})
        /**
         * Masks cycle with period seven: index i uses the entry for i % 7, XORed with
         * decryptionKey, and the char is replaced in place. The joined result is interned.
         */
        private fun decryptString(decryptionKey: Int, chars: CharArray): String {
			for (i in chars.indices) {
				val j = when (i % 7) {
					0x0 -> 0x5D
					0x1 -> 0x14
					0x2 -> 0x4A
					0x3 -> 0x5
					0x4 -> 0x3A
					0x5 -> 0xC
					else -> 0x5
				}
				chars[i] = (chars[i].code xor (decryptionKey xor j)).toChar()
			}
			return String(chars).intern()
		}
    }
}
