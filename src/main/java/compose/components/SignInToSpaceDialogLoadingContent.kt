/*
 * Shows a translated loading indicator inside an animated visibility scope. Its label is read from
 * a four-slot string table that the companion object fills once when it is initialised. Two packed
 * blobs are decoded into that table one after the other, and the second picks up at the slot index
 * where the first stopped.
 */
package compose.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import org.xnap.commons.i18n.I18n

class SignInToSpaceDialogLoadingContent(
  private val i18n: I18n,
) {
  @Composable
  operator fun AnimatedVisibilityScope.invoke() {
    // Only slot 3 of the table is used here.
    Loader(text = i18n.tr(decodedStrings[3]), style = LocalTextStyle.current)
  }

  private companion object {
    private val decodedStrings: Array<String> = Array(4) { "" }

    init {
      // The returned index lets the second call write into the next free slot instead of
      // overwriting the first call's strings.
      val next = decodeChunks("nYG\u0017^ \u000c\u001dDOY\u000a,\u0003P\u0006~QN\u001a\u001b%", 15, 45, 0)
      decodeChunks("\u0010\u0022'uuEg\u007f&*~<Ir0%1~n\u0005.q&\u00083+ouEg\u007f4-i<_h:r1r{E 6<bos\u000bc0?2wy_eq|l", 22, 79, next)
    }

    // Each chunk after the first is preceded by a char holding its length.
    private fun decodeChunks(blob: String, firstLength: Int, key: Int, start: Int): Int {
      // Returns the index just past the last slot written.
      var index = start
      var chunkLength = firstLength
      var position = -1
      while (true) {
        // Position starts at -1, so the first chunk begins at 0; for later chunks this step skips
        // the length char.
        position++
        decodedStrings[index++] = decode(key, toChars(blob.substring(position, position + chunkLength)))
        position += chunkLength
        if (position >= blob.length) {
          return index
        }
        chunkLength = blob[position].code
      }
    }

    private fun toChars(s: String): CharArray {
      val chars = s.toCharArray()
      // Only a one-char chunk gets an extra XOR with 0x4f before the shared decode; longer chunks
      // pass through unchanged.
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x4f).toChar()
      }
      return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
      for (position in chars.indices) {
        // Each char is XORed with the key mixed with a salt that cycles every 7 positions, e.g.
        // position 8 gives 8 % 7 = 1, so salt 29.
        val salt = when (position % 7) {
          0 -> 16
          1 -> 29
          2 -> 13
          3 -> 84
          4 -> 83
          5 -> 100
          else -> 79
        }
        chars[position] = (chars[position].code xor (key xor salt)).toChar()
      }
      // Interning makes equal decoded strings share one instance.
      return String(chars).intern()
    }
  }
}
