/*
 * Fills in a tool action for a mouse choice to install one more instance from the other-versions
 * list, taking tool type and build from the feed item given at construction. The caller supplies
 * the action object through invoke, and this class only sets fields on it. Each instance also
 * decodes one message string when it is constructed.
 */
package compose.components

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.fus.FusFieldDescriptions

internal class GridMenuInstallOtherVersion(private val item: ApplicationManagerModelRemoteFeedItem) :
    (FusFieldDescriptions.UIToolAction) -> Unit {
    override fun invoke(action: FusFieldDescriptions.UIToolAction) {
        action.setAction(FusEnums.UIAction.INSTALL_ONE_MORE_INSTANCE)
        action.setGenerator(FusEnums.UIGenerator.MOUSE)
        action.setTool(item.applicationType)
        action.setBuild(item.build)
        action.setSource(FusEnums.UISource.OTHER_VERSIONS)
    }

    private val nullCheckMessage = xorDecode(key = 0x4b, chars = toXorChars("\u001ff^xY/\u001d*u\u000c;U)\u001d&hB;\u0014'\u001c<s\u000cw[>I-b\u000cwA&\u0005"))

    private fun toXorChars(text: String): CharArray {
        val chars = text.toCharArray()
        // Only one-char input gets this extra flip, and 0x22 is the same mask xorDecode applies at
        // indices whose remainder mod 7 is 6.
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0x22).toChar()
        }
        return chars
    }

    private fun xorDecode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
            val mask = when (i % 7) {
                0 -> 0x04
                1 -> 0x4c
                2 -> 0x67
                3 -> 0x52
                4 -> 0x7f
                5 -> 0x01
                else -> 0x22
            }
            chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
