/*
 * Turns an action identifier picked in the popup for a manually installed tool into one of three
 * effects: opening the tool's path, asking the caller to uninstall it, or updating it. Opening and
 * updating run as coroutines launched on the application manager, so invoke returns before they
 * finish. Every call, whether or not the identifier matched, then logs one statistics event
 * carrying the picked item. The identifiers are compared against strings built once in the
 * companion object from embedded character data.
 */
package compose.components

import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusEnums.UISelectedItem
import com.jetbrains.toolbox.manager.StatisticsManager
import kotlinx.coroutines.launch

internal class ManuallyInstalledToolActionHandler(
    private val applicationManager: ApplicationManager,
    private val onUninstalling: (ToolUninstallInfo) -> Unit,
    private val entry: ApplicationManagerModelLocalEntryModel,
    private val statisticsManager: StatisticsManager,
    private val osIntegration: OSIntegrationManager,
) : (String) -> Unit {

    override fun invoke(actionId: String) {
        // The when expression yields the statistics item, and each also-block triggers the
        // matching effect; an unknown identifier yields null and triggers nothing.
        val selectedItem = when (actionId) {
            STRINGS[2] ->
                UISelectedItem.SHOW.also {
                    applicationManager.launch {
                        osIntegration.openPath(entry.fullPath)
                    }
                }
            STRINGS[1] ->
                UISelectedItem.UNINSTALL.also {
                    // Uninstalling is not done here; the name, type and channel are handed to the
                    // caller's callback.
                    onUninstalling(
                        ToolUninstallInfo(entry.feedItem.name, entry.feedItem.applicationType, entry.channelId)
                    )
                }
            STRINGS[0] ->
                UISelectedItem.UPDATE.also {
                    applicationManager.launch {
                        applicationManager.updateLocalApplication(entry.feedItem.applicationType, entry.channelId)
                    }
                }
            else -> null
        }

        // This runs for every identifier, so unmatched actions are still counted, with a null
        // selected item.
        statisticsManager.logger.logVararg(Fus.Counters.UI.installedToolsPopup) {
            generator = UIGenerator.MOUSE
            manuallyInstalled = true
            action = UIAction.ACTION
            this.selectedItem = selectedItem
        }
    }

    private companion object {
        // Strings are kept encoded in chunks and decoded once when the class is loaded.
        private val STRINGS: Array<String?> = run {
            // The first chunk of a source is 6 characters long, and the character right after each
            // chunk gives the length of the next one. For example, the first source takes
            // characters 0 to 5, reads a length of 9 at position 6, then takes 7 to 15 and ends at
            // its length of 16.
            val result = arrayOfNulls<String>(4)
            var count = 0
            var source = "r\u0006\u0022%w.\u0009r\u0018/*p?^k\u001a"
            var key = 97
            var secondSource = false
            var position = 0
            var chunkLength = 6
            while (true) {
                // substring throws if an embedded length reaches past the end, so every length
                // must fit inside its source.
                result[count++] = decode(key, prepare(source.substring(position, position + chunkLength)))
                position += chunkLength
                if (position < source.length) {
                    chunkLength = source[position].code
                    position++
                    continue
                }
                // The flag lets the second source be walked exactly once with its own key before
                // the loop stops.
                if (secondSource) {
                    break
                }
                secondSource = true
                source = "_9\u001a\u000bH\u000d"
                key = 75
                position = 0
                chunkLength = 6
            }
            result
        }

        /**
         * A chunk of one character has that character XORed with 0x5e before decoding; longer
         * chunks pass through unchanged.
         */
        private fun prepare(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x5e).toChar()
            }
            return chars
        }

        /**
         * Each character is XORed with the key combined with a mask that cycles through seven
         * values by position, so index 7 reuses the mask of index 0. Interning makes equal results
         * share one instance.
         */
        private fun decode(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                val mask = when (index % 7) {
                    0 -> 102
                    1 -> 23
                    2 -> 39
                    3 -> 37
                    4 -> 98
                    5 -> 42
                    else -> 94
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
