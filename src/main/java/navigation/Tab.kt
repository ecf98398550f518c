package navigation

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.demo.localI18n
import com.jetbrains.toolbox.i18n.i18n

@Composable
fun Tab.getTitle(): String {
    val i18n = localI18n.current
    return i18n.tr(name)
}

/** lists strings that are only translated at runtime, so that gettext extraction picks them up */
private fun __for_gettext() {
    i18n.tr("")
    i18n.tr("")
    i18n.tr("")
}
