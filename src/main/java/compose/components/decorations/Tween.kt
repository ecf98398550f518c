package compose.components.decorations

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween

/** The animation used for the app's small movements (e.g. scrolling a tab into view). */
fun <T> defaultTween(): TweenSpec<T> = tween(durationMillis = 250, easing = FastOutSlowInEasing)
