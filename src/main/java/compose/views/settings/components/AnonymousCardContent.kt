/*
 * Invokable composable that AccountCardContents calls to show the signed-out card, AnonymousCard.
 */
package compose.views.settings.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

internal object AnonymousCardContent {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        AnonymousCard()
    }
}
