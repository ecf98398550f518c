/*
 * Shows the app's version card: a copy button for the name and version, then one of two items. The
 * card either shows a link that opens the WhatsNewInApp screen or a note that the version is
 * current. The choice comes from comparing the offered update's version with the build's version.
 */
package compose.views.settings.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.Build
import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.i18n.tra
import compose.components.LinkButton
import compose.components.decorations.SecondaryText
import navigation.LocalNavigator
import navigation.Screen

/** The app's name and version with a button that copies them and, when [updates] holds a newer version, a link to its release notes. */
@Composable
fun AppCard(updates: UpdateInfo, paddingValues: PaddingValues) {
    val i18n = LocalI18n.current
    val navigator = LocalNavigator.current
    Column(modifier = Modifier.padding(paddingValues)) {
        // Because visible is fixed at true, this block never hides; it only supplies the scope
        // that the AppCardContents lambda takes.
        AnimatedVisibility(visible = true, content = AppCardContents.versionCopyButton)
        // This is plain inequality, so any differing version shows the link, not only a higher
        // one.
        if (updates.version != Build.version) {
            LinkButton(i18n.tra("Version {version} is available", "version" to updates.version)) {
                navigator.navigate(Screen.WhatsNewInApp(updates))
            }
        } else {
            SecondaryText(i18n.tr("You have the latest version"))
        }
    }
}
