package compose.views.settings.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

internal object AccountCardLambda2 {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        AnonymousCard()
    }
}
