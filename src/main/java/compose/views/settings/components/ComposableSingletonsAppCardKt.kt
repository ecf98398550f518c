package compose.views.settings.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

object ComposableSingletonsAppCardKt {
    internal val lambda1: @Composable() (AnimatedVisibilityScope.() -> Unit) = ({
        AppCardLambda1(this)
    })
}
