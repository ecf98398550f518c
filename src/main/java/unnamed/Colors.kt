package unnamed

import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** Colour of texts that warn (e.g. a less stable quality level). */
val WARNING_TEXT_COLOR: ProvidableCompositionLocal<Color> = staticCompositionLocalOf { Color(0xFFB35300) }

/** Colour of a link under the pointer. */
val LINK_HOVER_COLOR: ProvidableCompositionLocal<Color> = staticCompositionLocalOf { Color(0xFF0B57D0) }

/** Colour of secondary texts: the theme's text colour, dimmed. */
object SECONDARY_TEXT_COLOR {
    @Composable
    fun current(): Color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium)
}
