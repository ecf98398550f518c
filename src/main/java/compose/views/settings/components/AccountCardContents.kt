/*
 * Holds the two AnimatedVisibility content lambdas that AccountCard shows; each one passes its
 * scope receiver on to an invokable object.
 */
package compose.views.settings.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

object AccountCardContents {
    internal val loader: @Composable AnimatedVisibilityScope.() -> Unit = {
        AccountCardLoader(this)
    }

    internal val anonymousCard: @Composable AnimatedVisibilityScope.() -> Unit = {
        AnonymousCardContent(this)
    }
}
