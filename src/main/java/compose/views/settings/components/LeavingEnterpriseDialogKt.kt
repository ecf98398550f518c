package compose.views.settings.components

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.accounts.ToolboxEnterpriseAccount
import com.jetbrains.toolbox.accounts.ToolboxEnterpriseAccountProvider
import com.jetbrains.toolbox.accounts.enterprise
import com.jetbrains.toolbox.demo.localAccountManager
import com.jetbrains.toolbox.demo.localEnterpriseConfigManager
import com.jetbrains.toolbox.demo.localI18n
import com.jetbrains.toolbox.fus.FusEnums
import compose.components.Dialog
import kotlinx.coroutines.launch
import org.tinylog.kotlin.Logger
import org.xnap.commons.i18n.I18n

private val dialogMasks = intArrayOf(48, 75, 26, 91, 120, 32, 64)
private val logMasks = intArrayOf(66, 24, 86, 102, 31, 75, 103)

private val dialogStrings: List<String> = ArrayList<String>().apply {
    decodeTable("", 28, 14, 0x40, dialogMasks, this)
    decodeTable("", 48, 33, 0x40, dialogMasks, this)
}

private val logStrings: List<String> = ArrayList<String>().apply {
    decodeTable("", 25, 40, 0x67, logMasks, this)
}

@Composable
fun LeavingEnterpriseDialog(primary : ToolboxEnterpriseAccount? = null, onDismissAction: (FusEnums.UIGenerator) -> Unit) {
    val enterpriseConfigManager = localEnterpriseConfigManager.current
    val enterpriseAccountProvider: ToolboxEnterpriseAccountProvider = localAccountManager.current.enterprise
    val i18n: I18n = localI18n.current
    Dialog(
        title = i18n.tr(dialogStrings[8]),
        body = i18n.tr(dialogStrings[5]),
        onContinueClicked = {
            enterpriseConfigManager.launch {
                try {
                    primary?.let {
                        enterpriseAccountProvider.logout(it.id)
                    }
                    enterpriseConfigManager.leaveOrganization()
                } catch (e : Throwable) {
                    Logger.error(e, logStrings[0])
                } finally {
                    onDismissAction(it)
                }
            }
        },
        continueCaption = i18n.tr(dialogStrings[4]),
        cancelCaption = i18n.tr(dialogStrings[2]),
        cancelClicked = onDismissAction
    )
}

// Decodes length-prefixed, XOR-masked entries of a string table and appends them to [into].
private fun decodeTable(encoded: String, firstLength: Int, key: Int, singleCharMask: Int, masks: IntArray, into: MutableList<String>) {
    var length = firstLength
    var index = -1
    while (true) {
        index++
        val chars = encoded.substring(index, index + length).toCharArray()
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor singleCharMask).toChar()
        }
        for (n in chars.indices) {
            chars[n] = (chars[n].code xor (key xor masks[n % 7])).toChar()
        }
        into.add(String(chars).intern())
        index += length
        if (index >= encoded.length) {
            break
        }
        length = encoded[index].code
    }
}
