package compose.views.settings.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

object ComposableSingletonsAccountCardKt {
    internal val lambda1: @Composable() (AnimatedVisibilityScope.() -> Unit) = ({
        AccountCardLambda1(this)
    })

    internal val lambda2: @Composable() (AnimatedVisibilityScope.() -> Unit) = ({
        AccountCardLambda2(this)
    })
}
