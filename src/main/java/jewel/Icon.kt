/*
 * Draws the vector as a plain Image rather than a tinted Icon, so its own fill colours stay;
 * separate width and height are appended after the caller's modifier.
 */
package jewel

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

/**
 * Shows an icon in its own colours at the given size.
 */
@Composable
fun Icon(
    imageVector: ImageVector,
    contentDescription: String?,
    width: Dp,
    height: Dp,
    modifier: Modifier = Modifier
) {
    Image(
        imageVector = imageVector,
        contentDescription = contentDescription,
        modifier = modifier.size(width, height)
    )
}
