/*
 * Placeholder art: each icon below is one solid shape in its own colour, standing in for artwork
 * that is not part of this program. Replace them with real icons when such art is available.
 */
package jewel.icons.icon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import jewel.icons.Icon
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Cache keyed by icon name, so each getter builds its vector once and then returns the same
 * instance; a name reused with another shape or colour would get the first one.
 */
private val placeholders = HashMap<String, ImageVector>()

// One 24x24 icon holding a single filled path
private fun placeholder(name: String, color: Long, shape: PathBuilder.() -> Unit): ImageVector =
    placeholders.getOrPut(name) {
        // Viewport and default size are both 24, so one path unit is one dp at the default size.
        ImageVector.Builder(
            name = name,
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
        ).apply {
            // Color(Long) reads the value as ARGB; every shape here is filled, with no stroke.
            path(fill = SolidColor(Color(color)), pathFillType = PathFillType.NonZero, pathBuilder = shape)
        }.build()
    }

// A regular polygon (or star when [inner] is given) around the icon's centre
private fun PathBuilder.polygon(corners: Int, radius: Float, inner: Float? = null, rotation: Double = -PI / 2) {
    // A star alternates outer and inner radii, so it needs twice as many points as corners.
    val points = if (inner == null) corners else corners * 2
    for (i in 0 until points) {
        val r = if (inner != null && i % 2 == 1) inner else radius
        // The default rotation of -PI/2 puts the first point straight above the centre, since y
        // grows downwards; polygon(3, 10f) gives (12, 2), (20.66, 17) and (3.34, 17).
        val angle = rotation + 2 * PI * i / points
        val x = 12f + r * cos(angle).toFloat()
        val y = 12f + r * sin(angle).toFloat()
        if (i == 0) moveTo(x, y) else lineTo(x, y)
    }
    // Closing joins the last point back to the first.
    close()
}

private fun PathBuilder.circle(radius: Float) {
    moveTo(12f - radius, 12f)
    // Two half-circle arcs, left to right and back, make one full circle; a single arc cannot end
    // where it starts.
    arcTo(radius, radius, 0f, isMoreThanHalf = true, isPositiveArc = true, x1 = 12f + radius, y1 = 12f)
    arcTo(radius, radius, 0f, isMoreThanHalf = true, isPositiveArc = true, x1 = 12f - radius, y1 = 12f)
    close()
}

public val Icon.home: ImageVector
    get() = placeholder("home", 0xFF2E7D32) { polygon(3, 10f) }

public val Icon.blog: ImageVector
    get() = placeholder("blog", 0xFFEF6C00) {
        moveTo(4f, 4f)
        horizontalLineTo(20f)
        verticalLineTo(20f)
        horizontalLineTo(4f)
        close()
    }

public val Icon.slack: ImageVector
    get() = placeholder("slack", 0xFF6A1B9A) { polygon(4, 10f) }

public val Icon.twitter: ImageVector
    get() = placeholder("twitter", 0xFF0288D1) { circle(9f) }

public val Icon.youTube: ImageVector
    get() = placeholder("youTube", 0xFFC62828) {
        moveTo(2f, 6f)
        horizontalLineTo(22f)
        verticalLineTo(18f)
        horizontalLineTo(2f)
        close()
    }

public val Icon.feedback: ImageVector
    get() = placeholder("feedback", 0xFF00897B) { polygon(5, 10f) }

public val Icon.issueTracker: ImageVector
    get() = placeholder("issueTracker", 0xFF6D4C41) { polygon(6, 10f) }

/**
 * A five-pointed star with outer radius 11 and inner radius 4.5.
 */
public val Icon.whatsNew: ImageVector
    get() = placeholder("whatsNew", 0xFFF9A825) { polygon(5, 11f, inner = 4.5f) }

public val Icon.link: ImageVector
    get() = placeholder("link", 0xFF283593) {
        // a plus sign
        moveTo(9f, 3f)
        horizontalLineTo(15f)
        verticalLineTo(9f)
        horizontalLineTo(21f)
        verticalLineTo(15f)
        horizontalLineTo(15f)
        verticalLineTo(21f)
        horizontalLineTo(9f)
        verticalLineTo(15f)
        horizontalLineTo(3f)
        verticalLineTo(9f)
        horizontalLineTo(9f)
        close()
    }

public val Icon.externalLink: ImageVector
    get() = placeholder("externalLink", 0xFFAD1457) {
        // an arrow pointing up and right
        moveTo(10f, 3f)
        horizontalLineTo(21f)
        verticalLineTo(14f)
        lineTo(17f, 10f)
        lineTo(6f, 21f)
        lineTo(3f, 18f)
        lineTo(14f, 7f)
        close()
    }

/**
 * Rotating by PI/8 turns the octagon so that a flat edge, not a corner, is on top.
 */
public val Icon.settings: ImageVector
    get() = placeholder("settings", 0xFF616161) { polygon(8, 10f, rotation = PI / 8) }
