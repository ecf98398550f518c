package navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import com.jetbrains.toolbox.demo.localI18n
import compose.navigation.Navigator

val LocalNavigator = compositionLocalOf<Navigator> { error("") }

@Composable
fun getBackLabel(navigator: Navigator): String {
    val i18n = localI18n.current
    val previousScreen = navigator.previousScreen.value
    return if (previousScreen == Screen.Main) {
        i18n.tr(navigator.mainPageTab.name)
    } else {
        previousScreen?.title ?: i18n.tr("")
    }
}
