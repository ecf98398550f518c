/*
 * Invokable composable that draws the shared Loader while AccountCard's pendingLogin flag is true.
 */
package compose.views.settings.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import compose.components.Loader

internal object AccountCardLoader {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Loader()
    }
}
