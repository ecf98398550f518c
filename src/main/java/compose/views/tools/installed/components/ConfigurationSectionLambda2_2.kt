package compose.views.tools.installed.components

import androidx.compose.runtime.Composable
import compose.components.form.LabelEntry
import org.xnap.commons.i18n.I18n

internal class ConfigurationSectionLambda2_2(
    private val i18n: I18n
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        LabelEntry { ConfigurationSectionLambda2_2_1(i18n)(this) }
    }

}
