/*
 * Fills in a tool action for a mouse Open chosen from the tool-versions list, building the tool
 * description from the remote feed item passed at construction. Unlike the install callback, it
 * sets no build field itself and hands the converted item to withTool instead. Each instance
 * decodes one message string when constructed.
 */
package compose.components

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.fus.FusFieldDescriptions

internal class GridMenuOpenTool(private val availableVersion: RemoteFeedItem) :
    (FusFieldDescriptions.UIToolAction) -> Unit {
    override fun invoke(action: FusFieldDescriptions.UIToolAction) {
        action.setAction(FusEnums.UIAction.OPEN)
        action.setGenerator(FusEnums.UIGenerator.MOUSE)
        action.setSource(FusEnums.UISource.TOOL_VERSIONS)
        action.withTool(ApplicationManagerModelRemoteFeedItem.fromFeedItem(availableVersion))
    }

    private val nullCheckMessage = xorDecode(key = 0x7c, chars = toXorChars("\u000c\u0005Q!.uw9\u0016\u0003b\u0022sw5\u000bMbc}v/\u0010\u0003.,d#>\u0001\u0003.6|o"))

    private fun toXorChars(text: String): CharArray {
        val chars = text.toCharArray()
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0x7f).toChar()
        }
        return chars
    }

    private fun xorDecode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
            val mask = when (i % 7) {
                0 -> 0x20
                1 -> 0x18
                2 -> 0x5f
                3 -> 0x3c
                4 -> 0x3f
                5 -> 0x6c
                else -> 0x7f
            }
            // Key 0x7c XOR the per-index mask gives 0x5c at index 0 and 0x10 at index 5; the array
            // is changed in place and then turned into an interned string.
            chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
