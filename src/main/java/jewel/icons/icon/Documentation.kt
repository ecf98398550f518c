/*
 * Lazily builds a 24 dp filled shape with two cutouts as a Compose ImageVector, caching it in a
 * file-private field so each later read of Icon.documentation returns the same object. Its name is
 * strings[1], the second chunk decoded at file load, so the getter needs that slot to be filled.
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
private var _documentation: ImageVector? = null

public val Icon.documentation: ImageVector
    get() {
        if (_documentation != null) {
            return _documentation!!
        }
        _documentation = ImageVector.Builder(
            name = strings[1]!!,
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
        ).apply {
            // NonZero fill with one outer contour and two inner ones: both inner contours run
            // opposite to the outer one, so their winding cancels and they are cut out as
            // openings.
            path(
                fill = SolidColor(Color(0xFF19191C)),
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.NonZero,
            ) {
                moveTo(17.625f, 3.0001f)
                lineTo(10.0f, 2.9971f)
                verticalLineTo(7.9971f)
                lineTo(3.0f, 8.0001f)
                verticalLineTo(19.9571f)
                curveTo(3.0f, 21.0855f, 4.029f, 22.0001f, 5.2984f, 22.0001f)
                horizontalLineTo(12.0079f)
                curveTo(13.2462f, 22.0001f, 14.0f, 21.1008f, 14.0f, 20.0001f)
                verticalLineTo(17.0001f)
                horizontalLineTo(18.7466f)
                curveTo(19.9911f, 17.0001f, 21.0f, 16.1034f, 21.0f, 14.9971f)
                verticalLineTo(6.0001f)
                lineTo(17.625f, 3.0001f)
                close()
                // First cutout, spanning x 5 to 12 and y 10 to 20, traced clockwise on screen
                // against the counterclockwise outer contour.
                moveTo(12.0f, 20.0001f)
                lineTo(5.0f, 19.9571f)
                verticalLineTo(9.9971f)
                horizontalLineTo(10.0f)
                verticalLineTo(14.9971f)
                curveTo(10.0f, 16.1016f, 10.7574f, 17.0001f, 12.0f, 17.0001f)
                verticalLineTo(20.0001f)
                close()
                moveTo(15.375f, 5.0001f)
                verticalLineTo(8.0001f)
                horizontalLineTo(19.0f)
                verticalLineTo(15.0001f)
                horizontalLineTo(12.0f)
                verticalLineTo(5.0001f)
                horizontalLineTo(15.375f)
                close()
            }
        }.build()

        return _documentation!!
    }

// Decoded once when the file is loaded; each chunk's length is stored before it.
private val strings: Array<String?> = run {
    val result = arrayOfNulls<String>(2)
    var index = 0
    val encoded = "??0p>Z\u000d61=p2S\u001c\u0006?*l0X"
    val length = encoded.length
    var chunkLength = '\u0006'.code
    var offset = -1
    // Each pass skips one character, which is the length prefix except on the first pass, decodes
    // chunkLength characters, and then reads the next prefix right after them; the loop stops once
    // offset reaches the end.
    while (true) {
        offset++
        result[index++] = decode(81, toMaskedChars(encoded.substring(offset, offset + chunkLength)))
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
        chars[0] = (chars[0].code xor 0x23).toChar()
    }
    return chars
}

private fun decode(key: Int, chars: CharArray): String {
    for (position in chars.indices) {
        val salt = when (position % 7) {
            0 -> 35
            1 -> 15
            2 -> 15
            3 -> 84
            4 -> 14
            5 -> 103
            else -> 35
        }
        // Each character is XORed with key xor a salt picked by position mod 7; for example,
        // position 8 gives 8 % 7 = 1 and salt 15, so the mask is 81 xor 15 = 94.
        chars[position] = (chars[position].code xor (key xor salt)).toChar()
    }
    return String(chars).intern()
}
