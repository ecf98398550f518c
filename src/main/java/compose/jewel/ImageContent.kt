package compose.jewel

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import org.jetbrains.skia.Image as SkiaImage

/**
 * A loaded picture of the release notes ([bytes] from [url], decoded as [skiaImage]) drawn at [width] x [height].
 */
@Composable
internal fun ImageContent(
    url: String,
    density: Density,
    width: Dp,
    height: Dp,
    bytes: ByteArray,
    skiaImage: SkiaImage
) {
    val bitmap = remember(url, bytes) { skiaImage.toComposeImageBitmap() }
    Image(
        bitmap = bitmap,
        contentDescription = url,
        modifier = Modifier.size(width, height)
    )
}
