/*
 * Asks the application manager to install a given build of an application type. The file also
 * holds a text decoded by a positional XOR when the file is loaded.
 */
package compose.components

private val illegalStateMessage = xorDecode(
    key = 0x13,
    chars = toXorChars("b`\u0005?y\u0006\u0011Zl@ktS\u0011X{\u0014~w\u001fX_{@qt\u0007XW~\u0001vw\u0012\u001aZm")
)

suspend fun installGridItemBuild(
    applicationManager: com.jetbrains.toolbox.ApplicationManager,
    applicationType: String,
    availableBuild: String
) {
    applicationManager.installApplication(applicationType, availableBuild)
}

private fun toXorChars(text: String): CharArray {
    val chars = text.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x6b).toChar()
    }
    return chars
}

/**
 * Each character is XORed with key XOR one of seven masks chosen by index mod 7, and the result is
 * interned.
 */
private fun xorDecode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
        val mask = when (i % 7) {
            0 -> 0x25
            1 -> 0x1b
            2 -> 0x73
            3 -> 0x0c
            4 -> 0x08
            5 -> 0x60
            else -> 0x6b
        }
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}
