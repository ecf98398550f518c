/*
 * A suspending function object that asks the window's projectsManager to refresh. It can be handed
 * to any API that expects a suspend (CoroutineScope) -> Unit. A companion string is derived once
 * by an index-keyed XOR pass.
 */
package com.jetbrains.toolbox.demo

import kotlinx.coroutines.CoroutineScope

class ProjectsRefresher(private val window: ToolboxWindow) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored; refresh runs in the caller's coroutine, and the call suspends
     * for as long as refresh does.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {
        window.projectsManager.refresh()
    }
    companion object {
        private val errorMessage = decryptString(0x25, "\u0017in\u000f\u0015>1&mf\u0013\u001f9yt|h\u0004Z:c;be\u0002\u000e918as\u0015".run {
			val toCharArray = toCharArray()
			if (toCharArray.size < 2)
				toCharArray[0] = (toCharArray[0].code xor 0x34).toChar()
			toCharArray
		})
        /**
         * XORs each char with decryptionKey xor a mask chosen by i % 7, writing into the given
         * array, and returns the interned string.
         */
        private fun decryptString(decryptionKey: Int, chars: CharArray): String {
			for (i in chars.indices) {
				val j = when (i % 7) {
					0x0 -> 0x71
					0x1 -> 0x2D
					0x2 -> 0x25
					0x3 -> 0x44
					0x4 -> 0x5F
					0x5 -> 0x6F
					else -> 0x34
				}
				chars[i] = (chars[i].code xor (decryptionKey xor j)).toChar()
			}
			return String(chars).intern()
		}
    }
}
