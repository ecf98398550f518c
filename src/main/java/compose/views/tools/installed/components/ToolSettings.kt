/*
 * Renders the settings panel of one installed tool and saves each change back through the
 * application manager. Every control builds a ChannelSettings from the tool's current settings, or
 * from a default one when it has none, replaces one field and saves it under the tool's
 * application type and channel in a coroutine launched on the application manager. The
 * automatic-install, quality and major-version controls appear only for tools not installed via a
 * link, while the configuration section and the uninstall text always appear. Clicking uninstall
 * logs a statistics event and fills the state handed to UninstallToolDialog. The text keys come
 * from three encoded tables, decoded once when the file loads.
 */
package compose.views.tools.installed.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.ChannelSettings
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.i18n.tra

import compose.components.ToolUninstallInfo
import compose.components.UninstallToolDialog
import compose.components.form.BooleanPreference
import compose.components.form.Field
import compose.components.form.LabelEntry

import jewel.Label
import jewel.LocalOnInputEventDelay
import jewel.NoIndication
import jewel.RadioButtonGroup
import jewel.RadioItem
import jewel.unit

import kotlinx.coroutines.launch

import navigation.LocalNavigator

import unnamed.APP_HORIZONTAL_PADDING
import unnamed.WARNING_TEXT_COLOR

// Splits an encoded table: the first segment length is given, every further segment is preceded by its length char
private fun splitSegments(encoded: String, firstLength: Int): List<String> {
    val parts = ArrayList<String>()
    // Starts at -1 so the increment at the top of the loop lands on 0 for the first segment; for
    // every later segment the same increment steps past the length char.
    var index = -1
    var length = firstLength
    while (true) {
        index++
        parts.add(encoded.substring(index, index + length))
        // Example: with firstLength 3, the first segment is chars 0 to 2 and index becomes 3,
        // where the next length char sits; the next segment then starts at 4.
        index += length
        // Returns once a segment reaches the end; each length char must fit the rest of the
        // string, otherwise substring throws.
        if (index >= encoded.length) {
            return parts
        }
        // The char's code is the next segment's length and is not itself part of any segment.
        length = encoded[index].code
    }
}

// Each char is xored with the key and a mask picked by its position; a single char gets the last mask first
private fun decodeString(key: Int, masks: IntArray, encoded: String): String {
    val chars = encoded.toCharArray()
    // A one-char string gets masks[6] applied first, and the loop below then xors it again with
    // key xor masks[0].
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor masks[6]).toChar()
    }
    for (index in chars.indices) {
        // Position i uses key xor masks[i % 7], so the seven masks repeat every seven chars;
        // xoring again with the same values restores the input.
        chars[index] = (chars[index].code xor (key xor masks[index % 7])).toChar()
    }
    // Interning makes equal decoded texts share one String instance.
    return String(chars).intern()
}

/**
 * Splits the table, then decodes every segment with the same key and masks, keeping segment order
 * so list indices match segment positions.
 */
private fun decodeTable(key: Int, masks: IntArray, encoded: String, firstLength: Int): List<String> =
    splitSegments(encoded, firstLength).map { decodeString(key, masks, it) }

/**
 * Two tables with different keys are concatenated, so the second table's indices continue after
 * the last index of the first.
 */
private val toolSettingsStrings: List<String> =
    decodeTable(114, intArrayOf(29, 125, 34, 69, 21, 66, 85), ":a9Y\u0014DF\u0003cpC\u000fU\u0007\u001b`?[GVU\u0000bpS\u000eCL\u0008<j\u0024C\u000e^@\u001c\u0007:\u007f4V\u0013UT\u00079j\u0022D\u000e_I\u0008#`3V\u0013YH\u0001\u0009:a9Y\u0014DF\u0003c", 28) +
        decodeTable(92, intArrayOf(29, 125, 34, 69, 21, 66, 85), "\u0014O\u0017w:jh-M^m&qe~", 15)

/**
 * Same layout as above; ToolSettings reads indices 0, 1, 4 and 5 from it.
 */
private val preferenceStrings: List<String> =
    decodeTable(89, intArrayOf(79, 5, 51, 88, 43, 93, 25), "X9\u001dd\u0000\u0024-w6\u0005sRr%d/\u0003n\u001cw`a5\u0006mRj/b|\u0008dRk&p9\u0018d\u0016\u001cY2\u0006xRq0r=\u001edRs)b4\u0003oR\u007f6s.\u0019h\u001dj=\u0007C,\u000e`\u0006a3\u0006P5\u0006u\u0017v", 40) +
        decodeTable(60, intArrayOf(79, 5, 51, 88, 43, 93, 25), "\u0005\u005c}\u0017~\u000eK\u0014&Ik\u0005c\u0004\u0005\u0012L{\u000bz\u0000Q\u001aZn\u0008{\u0018", 7)

/**
 * A single table; only index 2 is read below, as the quality field's label.
 */
private val qualityLabelStrings: List<String> =
    decodeTable(87, intArrayOf(121, 115, 14, 58, 71, 90, 47), "|A5\u0008q~\u001d\u000eG1\u000c~c\u001dBW\u0007\u007fQ8\u0001yy\u0001\u000f|A5\u0008q~\u001d\u000eU,\u000c|d\u000cW", 16)

@Composable
fun ToolSettings(tool: ApplicationManagerModelLocalEntryModel) {

    // Read from composition locals, so callers must provide all four above this composable.
    val applicationManager = LocalApplicationManager.current
    val statisticsManager = LocalStatisticsManager.current
    val navigator = LocalNavigator.current
    val i18n = LocalI18n.current

    // Holds the tool passed to UninstallToolDialog; it is null until the uninstall text is
    // clicked, and both dialog callbacks set it back to null, the confirm one also going back a
    // screen.
    var uninstallingToolState by remember {
        mutableStateOf<ToolUninstallInfo?>(null)
    }
    UninstallToolDialog(
        uninstallingToolState,
        onConfirm = {
            uninstallingToolState = null
            navigator.back()
        }
    ) {
        uninstallingToolState = null
    }

    // Inputs inside this block report a typed value only after 400 ms without typing, so a save is
    // not issued for every keystroke.
    CompositionLocalProvider(
        LocalOnInputEventDelay provides 400L
    ) {
        // Null settings also pass, since null != true; for a tool installed via a link only
        // ConfigurationSection is shown.
        if (tool.settings?.installedViaLink != true) {
            BooleanPreference(
                label = i18n.tr(preferenceStrings[5]),
                selected = tool.settings?.installAutomatically ?: false,
                onSelectionChanged = { value ->
                    applicationManager.launch {
                        // Keeps every other field of the existing settings; without settings, a
                        // fresh ChannelSettings carrying only this flag is saved.
                        val settings = tool.settings?.copy(
                            installAutomatically = value
                        ) ?: ChannelSettings(
                            installAutomatically = value
                        )
                        // launch returns at once, so the save runs in a coroutine after the change
                        // handler has finished.
                        applicationManager.saveChannelSettings(tool.feedItem.applicationType, tool.channelId, settings)
                    }
                }
            )
            // filter by app quality
            if (tool.filter.quality.levels.size > 1) {
                Field(
                    label = {
                        LabelEntry {
                            Label(i18n.tr(qualityLabelStrings[2]))
                        }
                    },
                    input = {
                        val maxQuality = tool.filter.quality.levels.last()
                        val items = tool.filter.quality.levels.map {
                            // A level gets the warning colour when its order equals the last
                            // level's order; with orders 1, 2 and 3, only the level with order 3
                            // is warned.
                            RadioItem(
                                label = it.item.name,
                                value = it,
                                description = it.item.description,
                                warning = if (it.item.order != maxQuality.item.order) null else WARNING_TEXT_COLOR.current
                            )
                        }
                        val selectedItem = tool.filter.quality.levels.firstOrNull { it.selected }
                        RadioButtonGroup(
                            items = items,
                            selectedItem = selectedItem,
                            modifier = Modifier.padding(start = 20.dp),
                            onAction = {
                                applicationManager.launch {
                                    // Only filter.appQuality changes. The group marks as selected
                                    // the level equal to the first level flagged selected, and
                                    // marks none when no level is flagged.
                                    val settings = tool.settings ?: ChannelSettings()
                                    val newSettings = settings.copy(
                                            filter = settings.filter.copy(
                                                appQuality = it.appQuality
                                            )
                                        )
                                    applicationManager.saveChannelSettings(tool.feedItem.applicationType, tool.channelId, newSettings)
                                }
                            }
                        )
                    }
                )
            }

            // filter by major version
            BooleanPreference(
                label = i18n.tra(preferenceStrings[1], preferenceStrings[4] to tool.feedItem.majorVersion.name),
                selected = tool.filter.majorVersion.selected,
                onSelectionChanged = { selected ->
                    applicationManager.launch {
                        // When checked, the filter pins the tool's current major version; when
                        // cleared, it is set to null; the rest of the filter stays as it was.
                        val settings = tool.settings ?: ChannelSettings()
                        val newSettings = settings.copy(
                            filter = settings.filter.copy(
                                majorVersion = if (selected) {
                                    tool.feedItem.majorVersion
                                } else {
                                    null
                                }
                            )
                        )
                        applicationManager.saveChannelSettings(tool.feedItem.applicationType, tool.channelId, newSettings)
                    }
                },
                description = i18n.tr(preferenceStrings[0])
            )
        }
        // Placed outside the if, so the configuration section is shown for tools installed via a
        // link as well.
        ConfigurationSection(tool)
    }
    // Uninstall Button
    Text(
        modifier = Modifier
            .padding(start = APP_HORIZONTAL_PADDING, top = 3.unit)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = NoIndication,
                role = Role.Button,
                onClick = {
                    statisticsManager.logger.logVararg(Fus.Counters.UI.toolSettings) {
                        // Logged before the dialog state is set, so the event is recorded even if
                        // the dialog is then dismissed.
                        it.action = FusEnums.UIAction.UNINSTALL
                        it.generator = FusEnums.UIGenerator.MOUSE
                    }
                    uninstallingToolState = ToolUninstallInfo(
                        tool.feedItem.name,
                        tool.feedItem.applicationType,
                        tool.channelId
                    )
                })
            .pointerHoverIcon(PointerIcon.Hand),
        text = i18n.tr(toolSettingsStrings[5]),
        color = MaterialTheme.colors.onError
    )
}
