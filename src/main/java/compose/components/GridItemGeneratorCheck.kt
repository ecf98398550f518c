/*
 * A private function object over a UI generator value whose invoke does nothing; its only work
 * runs at construction, where one message string is built by passing a fixed character sequence
 * through toXorChars and then xorDecode.
 */
package compose.components

private object GridItemGeneratorCheck : (com.jetbrains.toolbox.fus.FusEnums.UIGenerator) -> Unit {
    override fun invoke(generator: com.jetbrains.toolbox.fus.FusEnums.UIGenerator) {
    }

    private val nullCheckMessage = xorDecode(key = 0x5d, chars = toXorChars("1tFQa=@\u0004g\u0014\u0012k=Z\u0004gUDc*\u0016AxACxxZ\u000ea\u0014RixZ\u0014yX"))

    private fun toXorChars(text: String): CharArray {
        val chars = text.toCharArray()
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0x69).toChar()
        }
        return chars
    }

    private fun xorDecode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
            val mask = when (i % 7) {
                0 -> 0x3c
                1 -> 0x48
                2 -> 0x69
                3 -> 0x6d
                4 -> 0x51
                5 -> 0x05
                else -> 0x69
            }
            // The mask repeats every seven indices and is XORed with key, so with key 0x5d index 0
            // flips bits by 0x61 and index 7 reuses that same value.
            chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
