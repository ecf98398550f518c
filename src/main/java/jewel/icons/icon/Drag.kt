/*
 * Supplies a 24×24 vector icon of six filled dots, two columns of three, as an extension property
 * on Icon. The icon is built on first read and cached in a file-level field. Its name comes from a
 * string table that fills while the file's top-level values initialize: the table's initializer
 * cuts its source string into chunks, toChars adjusts one-char chunks, and decodeString XORs each
 * char. The table is therefore ready before the getter reads it.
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
 * Holds the built icon; it is null until the first read of Icon.Drag, and every later read reuses
 * it.
 */
private var _drag: ImageVector? = null

// Encoded strings, split into length-prefixed chunks and decoded on load
private val strings = Array(2) { "" }.apply {
	// With c starting at 4 and s four chars long, the first chunk is substring(0, 4). j then
	// reaches 4 and the loop ends, so only slot 0 is filled.
	val s = "\u0010,q\u0013"
	var i = 0
	var c = 4
	var j = -1
	val length = "\u0010,q\u0013".length
	while (true) {
		j++
		set(i++, decodeString(75, toChars(s.substring(j, j + c))))
		j += c
		if (j >= length) break
		// The char after each chunk is read as the next chunk's length; the j++ at the top of the
		// loop steps past it.
		c = s[j].code
	}
}

// Single-char chunks carry an extra mask
private fun toChars(s: String): CharArray {
	val cs = s.toCharArray()
	if (cs.size < 2) {
		// Only one-char chunks get this extra XOR with 0x75; longer chunks pass through unchanged.
		cs[0] = (cs[0].code xor 0x75).toChar()
	}
	return cs
}

// XORs every char with the key and a position-dependent value
private fun decodeString(key: Int, cs: CharArray): String {
	for (j in cs.indices) {
		// The mask repeats every seven chars; for example, index 8 uses 8 % 7 = 1, so that char is
		// XORed with 75 xor 21 = 94.
		val mask = when (j % 7) {
			0 -> 31
			1 -> 21
			2 -> 91
			3 -> 63
			4 -> 111
			5 -> 17
			else -> 117
		}
		cs[j] = (cs[j].code xor (key xor mask)).toChar()
	}
	// intern returns the JVM's pooled instance, so equal strings share one String object.
	return String(cs).intern()
}

public val Icon.Drag: ImageVector
	get() {
		// A non-null field means an earlier read built the icon, so it is returned without
		// rebuilding.
		if (_drag != null) {
			return _drag!!
		}
		// Reads slot 0, the one slot the table's loop fills.
		_drag = strings.let {
			ImageVector.Builder(
				name = it[0],
				defaultWidth = 24.0.dp,
				defaultHeight = 24.0.dp,
				viewportWidth = 24.0f,
				viewportHeight = 24.0f
			).apply {
				// Each of the six paths is a dot of radius 2, drawn as four cubic curves around a
				// centre (here (8.5, 5)) that start and end at its bottom point.
				path(
					fill = SolidColor(Color(0xFF19191C)),
					fillAlpha = 1.0f,
					stroke = null,
					strokeAlpha = 1.0f,
					strokeLineWidth = 0.0f,
					strokeLineCap = StrokeCap.Butt,
					strokeLineJoin = StrokeJoin.Miter,
					strokeLineMiter = 4.0f,
					pathFillType = PathFillType.NonZero
				) {
					moveTo(8.5f, 7.0f)
					// The control offset 1.1046 is 2 × 0.5523, the usual factor for approximating
					// a quarter circle with one cubic curve.
					curveTo(9.6046f, 7.0f, 10.5f, 6.1046f, 10.5f, 5.0f)
					curveTo(10.5f, 3.8954f, 9.6046f, 3.0f, 8.5f, 3.0f)
					curveTo(7.3954f, 3.0f, 6.5f, 3.8954f, 6.5f, 5.0f)
					curveTo(6.5f, 6.1046f, 7.3954f, 7.0f, 8.5f, 7.0f)
					close()
				}
				path(
					fill = SolidColor(Color(0xFF19191C)),
					fillAlpha = 1.0f,
					stroke = null,
					strokeAlpha = 1.0f,
					strokeLineWidth = 0.0f,
					strokeLineCap = StrokeCap.Butt,
					strokeLineJoin = StrokeJoin.Miter,
					strokeLineMiter = 4.0f,
					pathFillType = PathFillType.NonZero
				) {
					moveTo(8.5f, 14.0f)
					curveTo(9.6046f, 14.0f, 10.5f, 13.1046f, 10.5f, 12.0f)
					curveTo(10.5f, 10.8954f, 9.6046f, 10.0f, 8.5f, 10.0f)
					curveTo(7.3954f, 10.0f, 6.5f, 10.8954f, 6.5f, 12.0f)
					curveTo(6.5f, 13.1046f, 7.3954f, 14.0f, 8.5f, 14.0f)
					close()
				}
				path(
					fill = SolidColor(Color(0xFF19191C)),
					fillAlpha = 1.0f,
					stroke = null,
					strokeAlpha = 1.0f,
					strokeLineWidth = 0.0f,
					strokeLineCap = StrokeCap.Butt,
					strokeLineJoin = StrokeJoin.Miter,
					strokeLineMiter = 4.0f,
					pathFillType = PathFillType.NonZero
				) {
					moveTo(8.5f, 21.0f)
					curveTo(9.6046f, 21.0f, 10.5f, 20.1046f, 10.5f, 19.0f)
					curveTo(10.5f, 17.8954f, 9.6046f, 17.0f, 8.5f, 17.0f)
					curveTo(7.3954f, 17.0f, 6.5f, 17.8954f, 6.5f, 19.0f)
					curveTo(6.5f, 20.1046f, 7.3954f, 21.0f, 8.5f, 21.0f)
					close()
				}
				path(
					fill = SolidColor(Color(0xFF19191C)),
					fillAlpha = 1.0f,
					stroke = null,
					strokeAlpha = 1.0f,
					strokeLineWidth = 0.0f,
					strokeLineCap = StrokeCap.Butt,
					strokeLineJoin = StrokeJoin.Miter,
					strokeLineMiter = 4.0f,
					pathFillType = PathFillType.NonZero
				) {
					// The second column repeats the same three dots 7 units to the right, at x =
					// 15.5.
					moveTo(15.5f, 7.0f)
					curveTo(16.6046f, 7.0f, 17.5f, 6.1046f, 17.5f, 5.0f)
					curveTo(17.5f, 3.8954f, 16.6046f, 3.0f, 15.5f, 3.0f)
					curveTo(14.3954f, 3.0f, 13.5f, 3.8954f, 13.5f, 5.0f)
					curveTo(13.5f, 6.1046f, 14.3954f, 7.0f, 15.5f, 7.0f)
					close()
				}
				path(
					fill = SolidColor(Color(0xFF19191C)),
					fillAlpha = 1.0f,
					stroke = null,
					strokeAlpha = 1.0f,
					strokeLineWidth = 0.0f,
					strokeLineCap = StrokeCap.Butt,
					strokeLineJoin = StrokeJoin.Miter,
					strokeLineMiter = 4.0f,
					pathFillType = PathFillType.NonZero
				) {
					moveTo(15.5f, 14.0f)
					curveTo(16.6046f, 14.0f, 17.5f, 13.1046f, 17.5f, 12.0f)
					curveTo(17.5f, 10.8954f, 16.6046f, 10.0f, 15.5f, 10.0f)
					curveTo(14.3954f, 10.0f, 13.5f, 10.8954f, 13.5f, 12.0f)
					curveTo(13.5f, 13.1046f, 14.3954f, 14.0f, 15.5f, 14.0f)
					close()
				}
				path(
					fill = SolidColor(Color(0xFF19191C)),
					fillAlpha = 1.0f,
					stroke = null,
					strokeAlpha = 1.0f,
					strokeLineWidth = 0.0f,
					strokeLineCap = StrokeCap.Butt,
					strokeLineJoin = StrokeJoin.Miter,
					strokeLineMiter = 4.0f,
					pathFillType = PathFillType.NonZero
				) {
					moveTo(15.5f, 21.0f)
					curveTo(16.6046f, 21.0f, 17.5f, 20.1046f, 17.5f, 19.0f)
					curveTo(17.5f, 17.8954f, 16.6046f, 17.0f, 15.5f, 17.0f)
					curveTo(14.3954f, 17.0f, 13.5f, 17.8954f, 13.5f, 19.0f)
					curveTo(13.5f, 20.1046f, 14.3954f, 21.0f, 15.5f, 21.0f)
					close()
				}
			}.build()
		}
		return _drag!!
	}
