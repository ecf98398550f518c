/*
 * Supplies a 24×24 right-pointing chevron as a cached extension property on Icon, drawn as a
 * 2-unit stroke rather than a fill. Its name comes from slot 0 of a string table filled at load
 * time by the file's chunk-splitting and XOR routines.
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

private var _expand: ImageVector? = null

// Encoded strings, split into length-prefixed chunks and decoded on load
private val strings = Array(2) { "" }.apply {
	// s has six chars and c starts at 6, so the only chunk is the whole string and only slot 0 is
	// filled.
	val s = "\u001d+\u0015\u001dVB"
	var i = 0
	var c = 6
	var j = -1
	val length = "\u001d+\u0015\u001dVB".length
	while (true) {
		j++
		set(i++, decodeString(100, toChars(s.substring(j, j + c))))
		j += c
		if (j >= length) break
		c = s[j].code
	}
}

// Single-char chunks carry an extra mask
private fun toChars(s: String): CharArray {
	val cs = s.toCharArray()
	if (cs.size < 2) {
		// A one-char chunk would first be XORed with 0x36; the six-char chunk here skips this
		// step.
		cs[0] = (cs[0].code xor 0x36).toChar()
	}
	return cs
}

// XORs every char with the key and a position-dependent value
private fun decodeString(key: Int, cs: CharArray): String {
	for (j in cs.indices) {
		val mask = when (j % 7) {
			0 -> 60
			1 -> 55
			2 -> 1
			3 -> 24
			4 -> 92
			5 -> 66
			else -> 54
		}
		cs[j] = (cs[j].code xor (key xor mask)).toChar()
	}
	return String(cs).intern()
}

public val Icon.Expand: ImageVector
	get() {
		if (_expand != null) {
			return _expand!!
		}
		_expand = strings.let {
			ImageVector.Builder(
				name = it[0],
				defaultWidth = 24.0.dp,
				defaultHeight = 24.0.dp,
				viewportWidth = 24.0f,
				viewportHeight = 24.0f
			).apply {
				// The fill colour is fully transparent, so only the stroke shows.
				path(
					fill = SolidColor(Color(0x00000000)),
					fillAlpha = 1.0f,
					stroke = SolidColor(Color(0xFF19191C)),
					strokeAlpha = 1.0f,
					strokeLineWidth = 2.0f,
					strokeLineCap = StrokeCap.Butt,
					strokeLineJoin = StrokeJoin.Miter,
					strokeLineMiter = 4.0f,
					pathFillType = PathFillType.NonZero
				) {
					moveTo(9.0f, 19.0f)
					// The path stays open, so its ends get butt caps. The 90° corner at (16, 12)
					// needs a miter ratio of about 1.41, under the limit of 4, so the corner stays
					// sharp.
					lineTo(16.0f, 12.0f)
					lineTo(9.0f, 5.0f)
				}
			}.build()
		}
		return _expand!!
	}
