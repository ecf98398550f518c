/*
 * Holds the AnimatedVisibility content lambda for AppCard, which hands its scope to
 * AppVersionCopyButton.
 */
package compose.views.settings.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

object AppCardContents {
    internal val versionCopyButton: @Composable AnimatedVisibilityScope.() -> Unit = {
        AppVersionCopyButton(this)
    }
}
