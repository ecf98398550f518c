/*
 * Fills in a UI tool-action event. invoke sets the action to OPEN and the generator to MOUSE, then
 * sets tool from strings[1] and linkType from strings[2]. Both are read through getters on each
 * call.
 */
package compose.views.settings

import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.fus.FusFieldDescriptions

object OpenDocumentationAction : (FusFieldDescriptions.UIToolAction) -> Unit {

    override operator fun invoke(fus: FusFieldDescriptions.UIToolAction) {
        fus.action = FusEnums.UIAction.OPEN
        fus.generator = FusEnums.UIGenerator.MOUSE
        fus.tool = toolValue
        fus.linkType = linkTypeValue
    }

    private val toolValue: String get() = strings[1]
    private val linkTypeValue: String get() = strings[2]

    // region private parts

    private val strings: kotlin.Array<String> = arrayOf(
        "ᙠᐧ",
        "ᐢᙜ",
        "ᓴᘸᓄᐿ",
    )

    // endregion
}
