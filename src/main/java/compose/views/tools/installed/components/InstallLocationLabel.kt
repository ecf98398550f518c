/*
 * Composable-function object that draws a label entry and fills its row with
 * InstallLocationLabelContent, called directly with the row scope.
 */
package compose.views.tools.installed.components

import androidx.compose.runtime.Composable
import compose.components.form.LabelEntry
import org.xnap.commons.i18n.I18n

internal class InstallLocationLabel(
    private val i18n: I18n
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        LabelEntry { InstallLocationLabelContent(i18n)(this) }
    }

}
