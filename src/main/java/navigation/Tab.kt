package navigation

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.i18n.i18n

@Composable
fun Tab.getTitle(): String {
    val i18n = LocalI18n.current
    return i18n.tr(name)
}

/** lists strings that are only translated at runtime, so that gettext extraction picks them up */
private fun __for_gettext() {
    i18n.tr("Tools")
    i18n.tr("Projects")
    i18n.tr("Services")
}
