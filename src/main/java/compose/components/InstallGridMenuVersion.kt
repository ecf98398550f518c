/*
 * Installs a chosen remote feed item by forwarding its application type and build to the
 * application manager, as a suspend function that must run inside a coroutine.
 */
package compose.components

import com.jetbrains.toolbox.datamodel.RemoteFeedItem

/**
 * Top-level and private, so it is decoded once when this file's top-level code is first loaded,
 * using the helpers below that are visible only in this file.
 */
private val illegalStateMessage = xorDecode(
    key = 0x5a,
    chars = toXorChars("^Z\u0008\u0011\u0018@}y[\u0002_NQ`*[\u0003B\u001aDcf\u0012\u0004BNK`~\u0012\u000cG\u000fLckP\u0001T")
)

suspend fun installGridMenuVersion(
    applicationManager: com.jetbrains.toolbox.ApplicationManager,
    availableVersion: RemoteFeedItem
) {
    applicationManager.installApplication(
        availableVersion.applicationType,
        availableVersion.build
    )
}

private fun toXorChars(text: String): CharArray {
    val chars = text.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x55).toChar()
    }
    return chars
}

private fun xorDecode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
        val mask = when (i % 7) {
            0 -> 0x50
            1 -> 0x68
            2 -> 0x37
            3 -> 0x6b
            4 -> 0x34
            5 -> 0x7f
            else -> 0x55
        }
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}
