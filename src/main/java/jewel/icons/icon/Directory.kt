/*
 * Lazily builds a 24 dp outline of a box with a raised left tab as a Compose ImageVector and keeps
 * it in a file-private field, so each later read of Icon.Directory returns the same object. Its
 * name is taken from strings, which is filled once at file load by passing length-prefixed chunks
 * of one literal through toMaskedChars and decode.
 */
package jewel.icons.icon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import jewel.icons.Icon

/**
 * Null until the getter first runs, and never reset afterwards.
 */
private var _directory: ImageVector? = null

public val Icon.Directory: ImageVector
    get() {
        if (_directory != null) {
            return _directory!!
        }
        _directory = ImageVector.Builder(
            name = strings[0]!!,
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
        ).apply {
            // Only a fill brush is set and the stroke width is zero, so the single closed contour
            // is filled rather than outlined.
            path(
                fill = SolidColor(Color(0xFF19191C)),
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.EvenOdd,
            ) {
                moveTo(10.5f, 6.0f)
                horizontalLineTo(4.0f)
                verticalLineTo(17.0f)
                // Both control points lie on the corner's tangents, rounding the bottom-left
                // corner with radius 2 and ending at (6, 19); the next curve does the same on the
                // right.
                curveTo(4.0f, 18.1046f, 4.8954f, 19.0f, 6.0f, 19.0f)
                horizontalLineTo(18.0f)
                curveTo(19.1046f, 19.0f, 20.0f, 18.1046f, 20.0f, 17.0f)
                verticalLineTo(9.0f)
                horizontalLineTo(12.0f)
                lineTo(10.5f, 6.0f)
                close()
            }
        }.build()

        return _directory!!
    }

// Decoded once when the file is loaded; each chunk's length is stored before it.
private val strings: Array<String?> = run {
    val result = arrayOfNulls<String>(2)
    var index = 0
    val encoded = "=dO\u0024eny\u000bt"
    val length = encoded.length
    var chunkLength = '\t'.code
    // Starting at -1 makes the first increment land on 0, because the first chunk's length is
    // already in chunkLength and has no prefix character.
    var offset = -1
    while (true) {
        offset++
        result[index++] = decode(25, toMaskedChars(encoded.substring(offset, offset + chunkLength)))
        offset += chunkLength
        if (offset >= length) {
            break
        }
        chunkLength = encoded[offset].code
    }
    result
}

private fun toMaskedChars(value: String): CharArray {
    val chars = value.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0xf).toChar()
    }
    return chars
}

private fun decode(key: Int, chars: CharArray): String {
    for (position in chars.indices) {
        val salt = when (position % 7) {
            0 -> 96
            1 -> 20
            2 -> 36
            3 -> 88
            4 -> 31
            5 -> 3
            else -> 15
        }
        chars[position] = (chars[position].code xor (key xor salt)).toChar()
    }
    return String(chars).intern()
}
