/*
 * Handles confirmation of a leftover-directory deletion. When invoked, it logs a statistics
 * counter for the application, writes the joined absolute paths to the info log, starts their
 * removal in a coroutine, and clears the shared confirmation state. Log text comes from a
 * three-entry string table that the companion unpacks from a packed literal when the class loads.
 */
package compose.views

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.ApplicationDiskUsage
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo.Companion.Application
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.manager.StatisticsManager
import kotlinx.coroutines.launch
import org.tinylog.kotlin.Logger

internal class LeftoverDeleteConfirmed(
    private val statisticsManager: StatisticsManager,
    private val infos: List<LeftoverIDEDirectoryInfo>,
    private val diskUsageManager: ApplicationDiskUsage,
    private val application: Application,
    private val confirmDeleteState: MutableState<Application?>
) :
    Function1<UIGenerator, Unit> {
    override fun invoke(generator: UIGenerator) {
        // Report the deletion to usage statistics
        statisticsManager.logger.logVararg(
            Fus.Counters.UI.leftoverIDEDirectories,
            LeftoverApplicationFields(application)
        )

        // The separator comes from the decoded table, so the table must be filled before any
        // invoke, which class loading guarantees.
        val directoriesString: String = infos.joinToString(
            separator = strings[1]
        ) { it.directory.absolutePath }

        Logger.info(strings[2] + directoriesString)

        // The removal is launched asynchronously in the disk usage manager's own scope, so the
        // state reset below runs without waiting for the deletion to finish.
        diskUsageManager.launch {
            // Actually delete these old IDE directories
            diskUsageManager.removeLeftoverIDEDirs(infos)
        }
        // Clear the pending confirmation
        confirmDeleteState.value = null
    }

    private companion object {
        // Encoded string table, unpacked once on class load
        val strings: Array<String> = run {
            val decoded = Array(3) { "" }
            var count = 0
            val packed = "+\u001f\u0002Ht#61DPr\u0015O\u0003tEZb\u0008N\u00121[\u001fM8dD0@Ma\u001fU\u000b&@ZwF\u0001"
            val length = packed.length
            var chunkLength = 2
            var index = -1
            // Chunks are read in sequence: the first is two chars long, and the char just after
            // each chunk gives the next chunk's length. For example, the first pass reads chars
            // 0–1, moves index to 2, reads the length there, and the next pass starts at 3. Each
            // chunk fills the next slot, so exactly three chunks must fit.
            while (true) {
                index++
                decoded[count++] = unmask(83, toChars(packed.substring(index, index + chunkLength)))
                index += chunkLength
                if (index >= length) {
                    break
                }
                chunkLength = packed[index].code
            }
            decoded
        }

        fun toChars(text: String): CharArray {
            val chars = text.toCharArray()
            // Only single-char chunks get this extra xor; longer chunks pass through unchanged.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x72).toChar()
            }
            return chars
        }

        fun unmask(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                val mask = when (i % 7) {
                    0 -> 55
                    1 -> 7
                    2 -> 122
                    3 -> 108
                    4 -> 87
                    5 -> 47
                    else -> 114
                }
                // Each char is xored with the key combined with a mask picked by position mod 7,
                // so the masks repeat every seven chars.
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
