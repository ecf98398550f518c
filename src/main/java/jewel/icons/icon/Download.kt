/*
 * Lazily builds a 24 dp downward-pointing triangle above a horizontal bar as a Compose
 * ImageVector, cached in a file-private field so each later read of Icon.download returns the same
 * object. Its name is strings[0], which is decoded at file load.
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
 * Null until the first getter call, and never cleared.
 */
private var _download: ImageVector? = null

public val Icon.download: ImageVector
    get() {
        if (_download != null) {
            return _download!!
        }
        _download = ImageVector.Builder(
            name = strings[0]!!,
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
        ).apply {
            path(
                fill = SolidColor(Color(0xFF19191C)),
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.EvenOdd,
            ) {
                // The triangle's apex at (11.97, 14) points down, with its base along y=5 from x
                // 3.97 to 19.97.
                moveTo(11.9727f, 14.0f)
                lineTo(3.9727f, 5.0f)
                horizontalLineTo(19.9727f)
                lineTo(11.9727f, 14.0f)
                close()
                // The second contour is the bar from y 17 to 19; it does not overlap the triangle,
                // so EvenOdd fills both shapes fully.
                moveTo(19.9727f, 19.0f)
                horizontalLineTo(3.9997f)
                verticalLineTo(17.0f)
                horizontalLineTo(19.9997f)
                lineTo(19.9727f, 19.0f)
                close()
            }
        }.build()

        return _download!!
    }

// Decoded once when the file is loaded; each chunk's length is stored before it.
private val strings: Array<String?> = run {
    val result = arrayOfNulls<String>(2)
    var index = 0
    val encoded = "O\u000e~\u000bWJqo"
    val length = encoded.length
    var chunkLength = '\b'.code
    var offset = -1
    while (true) {
        offset++
        result[index++] = decode(50, toMaskedChars(encoded.substring(offset, offset + chunkLength)))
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
    // Only one-character chunks are changed here, by XORing their single character with 0x22; a
    // zero-length chunk would fail on chars[0] with an index error.
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x22).toChar()
    }
    return chars
}

private fun decode(key: Int, chars: CharArray): String {
    for (position in chars.indices) {
        val salt = when (position % 7) {
            0 -> 57
            1 -> 83
            2 -> 59
            3 -> 87
            4 -> 9
            5 -> 23
            else -> 34
        }
        chars[position] = (chars[position].code xor (key xor salt)).toChar()
    }
    // Interning makes equal decoded strings share one String instance.
    return String(chars).intern()
}
