/*
 * Defines a sealed tag type that renders itself into an AnnotatedString, plus a factory that maps
 * a raw name to a concrete tag class. Each rendering wraps the tag's own annotation inside two
 * string annotations that carry its name and id. The two annotation keys come from the companion,
 * which decodes two packed literals into a five-slot array when it initializes and keeps only two
 * of the slots.
 */
package compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString

sealed interface Tag {
    val id: String
    val name: TagName

    val content: String

    @Composable
    fun annotate(builder: AnnotatedString.Builder, hasFocus: Boolean)

    @Composable
    fun toAnnotatedString(hasFocus: Boolean): AnnotatedString = buildAnnotatedString {
        // Name is pushed before id and popped after it, so both annotations span exactly what
        // annotate appends; the two pops expect annotate to leave its own pushes closed.
        pushStringAnnotation(TAG_NAME_ANNOTATION_TAG, name.rawName)
        pushStringAnnotation(TAG_ID_ANNOTATION_TAG, id)
        annotate(this, hasFocus)
        pop()
        pop()
    }

    companion object {
        val TAG_NAME_ANNOTATION_TAG: String
        val TAG_ID_ANNOTATION_TAG: String

        init {
            val strings = Array(5) { "" }
            val count = unpack(strings, 0, "Il\u0008Ti~3S\u001dQE", '\u0002'.code, 100)
            // Starts at the index the first call returned, so its chunks land after the first
            // literal's.
            unpack(strings, count, "<\u0019\u000b\u000b!\u0006\u0024\u0019\u000eC\u0024h\u0008\u0024\u0019\u000eC9i4\u0024", '\u0005'.code, 20)
            TAG_NAME_ANNOTATION_TAG = strings[1]
            TAG_ID_ANNOTATION_TAG = strings[3]
        }

        /**
         * Names that match no listed entry fall back to TextTag; Url and Link both yield LinkTag
         * and differ only in isExternal.
         */
        fun fromRawName(rawName: String, id: String, content: String): Tag {
            return when (rawName) {
                TagName.Preformatted.rawName -> PreformattedTag(id, content)
                TagName.Bold.rawName -> BoldTag(id, content)
                TagName.Url.rawName -> LinkTag(id, content, isExternal = true)
                TagName.Link.rawName -> LinkTag(id, content, isExternal = false)
                TagName.Icon.rawName -> IconTag(id, content)
                else -> TextTag(id, content)
            }
        }

        // Splits [packed] into length-prefixed chunks, decodes each one into [strings] starting
        // at [start] and returns the next free index.
        private fun unpack(strings: Array<String>, start: Int, packed: String, firstLength: Int, seed: Int): Int {
            var count = start
            var chunkLength = firstLength
            var index = 0
            while (true) {
                strings[count++] = decode(seed, mask(packed.substring(index, index + chunkLength)))
                index += chunkLength
                if (index >= packed.length) {
                    return count
                }
                chunkLength = packed[index].code
                index++
            }
        }

        private fun mask(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x58).toChar()
            }
            return chars
        }

        private fun decode(seed: Int, chars: CharArray): String {
            for (i in chars.indices) {
                // The key repeats every seven positions, so position 8 uses the same key as
                // position 1, and each char is XORed with seed xor key.
                val key = when (i % 7) {
                    0 -> 68
                    1 -> 108
                    2 -> 125
                    3 -> 122
                    4 -> 89
                    5 -> 24
                    else -> 88
                }
                chars[i] = (chars[i].code xor (seed xor key)).toChar()
            }
            return String(chars).intern()
        }
    }
}
