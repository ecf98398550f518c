package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectScope

import com.jetbrains.toolbox.Subscription
import com.jetbrains.toolbox.demo.localApplicationWindow
import com.jetbrains.toolbox.demo.localI18n

import compose.Shortcut

@Composable
internal fun humanizedRelativeTime(timeInMillis: Long): String {
    val i18n = localI18n.current
    val nowMillis = System.currentTimeMillis()
    val diffInSeconds = (nowMillis - timeInMillis) / 1000

    val text = when {
        diffInSeconds < 60 -> i18n.tr(strings[5])

        diffInSeconds < 60 * 60 -> {
            val n = diffInSeconds / 60 // seconds -> minutes
            i18n.trn(strings[18], strings[1], n, n)
        }

        diffInSeconds < 60 * 60 * 24 -> {
            val n = diffInSeconds / (60 * 60) // seconds -> hours
            i18n.trn(strings[14], strings[0], n, n)
        }

        diffInSeconds < 60 * 60 * 24 * 7 -> {
            val n = diffInSeconds / (60 * 60 * 24) // seconds -> days
            i18n.trn(strings[9], strings[24], n, n)
        }

        diffInSeconds < 60 * 60 * 24 * 30 -> {
            val n = diffInSeconds / (60 * 60 * 24 * 7) // seconds -> weeks
            i18n.trn(strings[3], strings[27], n, n)
        }

        diffInSeconds < 60 * 60 * 24 * 365 -> {
            val n = diffInSeconds / (60 * 60 * 24 * 30) // seconds -> months
            i18n.trn(strings[31], strings[12], n, n)
        }

        else -> {
            val n = diffInSeconds / (60 * 60 * 24 * 365) // Note: Using 365 days
            i18n.trn(strings[26], strings[8], n, n)
        }
    }
    return text
}

/**
 * Subscribes when entering composition and disposes the subscription when leaving composition.
 */
@Composable
internal fun <T> DisposableSignalSubscription(
    block: DisposableEffectScope.() -> Subscription<T>
) {
    DisposableEffect(Unit) {
        val subscription = block()
        onDispose {
            subscription.dispose()
        }
    }
}

/**
 * Used to easily manage a shortcuts lifecycle when entering composition and removing it when leaving composition.
 */
@Composable
internal fun DisposableShortcutSubscription(
    input: Any,
    block: ShortcutSubscriptionScope.() -> Unit
) {
    val applicationWindow = localApplicationWindow.current
    DisposableEffect(input) {
        val shortcuts = mutableListOf<Shortcut>()
        val shortcutSubscriptionScope = ShortcutSubscriptionScope(shortcuts, applicationWindow)
        shortcutSubscriptionScope.block()
        onDispose {
            for (shortcut in shortcuts) {
                applicationWindow.removeShortcut(shortcut)
            }
        }
    }
}

internal fun String.breakable() = fold(StringBuilder()) { acc, char -> acc.append(char).append('\u00ad') }.toString()

/**
 * Strings decoded from two packed blocks.
 */
private val strings: Array<String> = buildStrings()

private fun buildStrings(): Array<String> {
    val table = arrayOfNulls<String>(32)
    val next = unpackStrings("", 28, 60, table, 0)
    unpackStrings("", 50, 33, table, next)
    @Suppress("UNCHECKED_CAST")
    return table as Array<String>
}

/**
 * Each block holds length-prefixed chunks; the length of the first chunk is passed in.
 */
private fun unpackStrings(packed: String, firstLength: Int, key: Int, table: Array<String?>, start: Int): Int {
    var index = start
    var length = firstLength
    var position = 0
    while (true) {
        table[index++] = decodeString(key, toXorChars(packed.substring(position, position + length)))
        position += length
        if (position >= packed.length) {
            return index
        }
        length = packed[position].code
        position++
    }
}

/**
 * Convert a string to an array of characters for XOR operation
 */
private fun toXorChars(chars: String): CharArray {
    val charArray = chars.toCharArray()
    if (charArray.size < 2) {
        charArray[0] = (charArray[0].code xor 0x17).toChar()
    }
    return charArray
}
private fun decodeString(numberKey: Int, chars: CharArray): String {
    for (i in chars.indices) {
        val strKey = when (i.rem(7)) {
            0 -> 63
            1 -> 105
            2 -> 36
            3 -> 113
            4 -> 75
            5 -> 125
            else -> 23
        }
        chars[i] = (chars[i].code xor (numberKey xor strKey)).toChar()
    }
    return String(chars).intern()
}
