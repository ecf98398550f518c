/*
 * Supplies a 24×24 error icon, a filled disc with an X-shaped hole, as a cached extension property
 * on Icon. Its name is taken from slot 1 of a string table that the file's chunk-splitting and XOR
 * routines fill at load time, before the getter first runs.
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

private var _error: ImageVector? = null

// Encoded strings, split into length-prefixed chunks and decoded on load
private val strings = Array(2) { "" }.apply {
	// Here c starts at 6, so chunk one is substring(0, 6). The char at index 6 gives a length of
	// 5, chunk two is substring(7, 12), and j = 12 ends the loop.
	val s = "(lPYb@\u0005+\u007fKZu"
	var i = 0
	var c = 6
	var j = -1
	val length = "(lPYb@\u0005+\u007fKZu".length
	while (true) {
		j++
		set(i++, decodeString(107, toChars(s.substring(j, j + c))))
		j += c
		if (j >= length) break
		c = s[j].code
	}
}

// Single-char chunks carry an extra mask
private fun toChars(s: String): CharArray {
	val cs = s.toCharArray()
	if (cs.size < 2) {
		// A one-char chunk would first be XORed with 0x59; both chunks here are longer, so neither
		// is.
		cs[0] = (cs[0].code xor 0x59).toChar()
	}
	return cs
}

// XORs every char with the key and a position-dependent value
private fun decodeString(key: Int, cs: CharArray): String {
	for (j in cs.indices) {
		val mask = when (j % 7) {
			0 -> 5
			1 -> 102
			2 -> 82
			3 -> 94
			4 -> 108
			5 -> 79
			else -> 89
		}
		cs[j] = (cs[j].code xor (key xor mask)).toChar()
	}
	return String(cs).intern()
}

public val Icon.Error: ImageVector
	get() {
		if (_error != null) {
			return _error!!
		}
		_error = strings.let {
			// Uses slot 1, the second chunk decoded above.
			ImageVector.Builder(
				name = it[1],
				defaultWidth = 24.0.dp,
				defaultHeight = 24.0.dp,
				viewportWidth = 24.0f,
				viewportHeight = 24.0f
			).apply {
				// EvenOdd counts the X outline inside the disc as a second crossing, so the X is
				// left unpainted and shows as a hole whichever way it winds.
				path(
					fill = SolidColor(Color(0xFF19191C)),
					fillAlpha = 1.0f,
					stroke = null,
					strokeAlpha = 1.0f,
					strokeLineWidth = 0.0f,
					strokeLineCap = StrokeCap.Butt,
					strokeLineJoin = StrokeJoin.Miter,
					strokeLineMiter = 4.0f,
					pathFillType = PathFillType.EvenOdd
				) {
					moveTo(12.0f, 21.0f)
					// Disc of radius 9 around (12, 12); 4.9706 is 9 × 0.5523, the quarter-circle
					// control offset.
					curveTo(16.9706f, 21.0f, 21.0f, 16.9706f, 21.0f, 12.0f)
					curveTo(21.0f, 7.0294f, 16.9706f, 3.0f, 12.0f, 3.0f)
					curveTo(7.0294f, 3.0f, 3.0f, 7.0294f, 3.0f, 12.0f)
					curveTo(3.0f, 16.9706f, 7.0294f, 21.0f, 12.0f, 21.0f)
					close()
					// Twelve segments trace an X whose arms meet at four inner points 1.414 from
					// the centre, such as (13.414, 12) and (12, 13.414).
					moveTo(15.351f, 7.235f)
					lineTo(16.765f, 8.649f)
					lineTo(13.414f, 12.0f)
					lineTo(16.703f, 15.288f)
					lineTo(15.288f, 16.703f)
					lineTo(12.0f, 13.414f)
					lineTo(8.743f, 16.671f)
					lineTo(7.329f, 15.257f)
					lineTo(10.586f, 12.0f)
					lineTo(7.221f, 8.635f)
					lineTo(8.635f, 7.222f)
					lineTo(12.0f, 10.585f)
					lineTo(15.351f, 7.235f)
					close()
				}
			}.build()
		}
		return _error!!
	}
