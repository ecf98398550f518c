/*
 * A dialog whose continue action logs out the primary enterprise account, if one is given, then
 * calls leaveOrganization. This runs in a coroutine on the config manager, logs any error, and
 * calls onDismissAction after either success or failure. Cancel calls onDismissAction directly.
 * All texts come from two string tables, which decodeTable builds once when the file initializes.
 */
package compose.views.settings.components

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.accounts.ToolboxEnterpriseAccount
import com.jetbrains.toolbox.accounts.ToolboxEnterpriseAccountProvider
import com.jetbrains.toolbox.accounts.enterprise
import com.jetbrains.toolbox.demo.LocalAccountManager
import com.jetbrains.toolbox.demo.LocalEnterpriseConfigManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.fus.FusEnums
import compose.components.Dialog
import kotlinx.coroutines.launch
import org.tinylog.kotlin.Logger
import org.xnap.commons.i18n.I18n

/**
 * Each table uses a cycle of seven masks: the char at position n uses masks[n % 7].
 */
private val dialogMasks = intArrayOf(48, 75, 26, 91, 120, 32, 64)
private val logMasks = intArrayOf(66, 24, 86, 102, 31, 75, 103)

/**
 * Both calls append to one list, so the second block's entries follow the first block's, and the
 * indices used below count across both.
 */
private val dialogStrings: List<String> = ArrayList<String>().apply {
    decodeTable("r u#\u001f@)\u001e1|0VA<Y\u0024z<\u000cO:W*zu\u0018A9\u0005r u#\u0013\u0006}\u0024z6\u0013B\u000cq7s4\u0018G4_1}:\u0018\u0012r u#\u0013\u000e\u0001L\u0022u;\u001fT/J,{;", 28, 14, 0x40, dialogMasks, this)
    decodeTable("H\u0005NZ.h\u000d}JY\u001fyr\u0008v\u0004^\u001eyn\u0014eJT\u001cyu\u0009x\u0019\u001b\u0015+f\u0000\u007f\u0003A\u001b-h\u000e\u007fJU\u0015./\u000a]\u000fZ\u000c0o\u0006?D\u0015\u0004B\u001eZ\u0003\u0017]\u000fZ\u000c<!\u0015y\u000f\u001b\u0015+f\u0000\u007f\u0003A\u001b-h\u000e\u007fU", 48, 33, 0x40, dialogMasks, this)
}

private val logStrings: List<String> = ArrayList<String>().apply {
    decodeTable(")Q\u0010 X\u0017o\u0006U\u001f8RC \u0018W\u001f ^\u0019.\u001eY\u0011 ", 25, 40, 0x67, logMasks, this)
}

@Composable
fun LeavingEnterpriseDialog(primary : ToolboxEnterpriseAccount? = null, onDismissAction: (FusEnums.UIGenerator) -> Unit) {
    val enterpriseConfigManager = LocalEnterpriseConfigManager.current
    val enterpriseAccountProvider: ToolboxEnterpriseAccountProvider = LocalAccountManager.current.enterprise
    val i18n: I18n = LocalI18n.current
    Dialog(
        title = i18n.tr(dialogStrings[8]),
        body = i18n.tr(dialogStrings[5]),
        onContinueClicked = {
            enterpriseConfigManager.launch {
                // If logout throws, leaveOrganization is skipped and the error is only logged.
                try {
                    primary?.let {
                        enterpriseAccountProvider.logout(it.id)
                    }
                    enterpriseConfigManager.leaveOrganization()
                } catch (e : Throwable) {
                    Logger.error(e, logStrings[0])
                } finally {
                    // This runs after success or failure. Here it is the generator passed to
                    // onContinueClicked, because launch's block takes no parameter.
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
        // Starting from -1 this lands on 0; after each chunk it steps over that chunk's length
        // char.
        index++
        val chars = encoded.substring(index, index + length).toCharArray()
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor singleCharMask).toChar()
        }
        for (n in chars.indices) {
            // Example: with key 28 and dialogMasks, position 7 uses masks[0] = 48, so the char is
            // XORed with 28 xor 48 = 44.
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
