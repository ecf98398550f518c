/*
 * Supplies small Compose helpers: a relative-time phrase built from plural lookups in the current
 * I18n, effects that tie a subscription's or a group of shortcuts' lifetime to the composition,
 * and a soft-hyphen inserter. The private string table they read is built once, when the file
 * loads. buildStrings runs unpackStrings over two packed literals, and the second call resumes at
 * the index the first returned. Each chunk passes through toXorChars and then decodeString.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectScope

import com.jetbrains.toolbox.Subscription
import com.jetbrains.toolbox.demo.LocalApplicationWindow
import com.jetbrains.toolbox.demo.LocalI18n

import compose.Shortcut

/**
 * Works on whole seconds, since integer division truncates, and the first branch whose bound
 * exceeds the gap wins. For 5400 seconds the minute check fails and the hour check passes, so n =
 * 5400 / 3600 = 1. n goes to trn twice: once to pick the singular or plural form and once as the
 * format argument. A time in the future gives a negative gap and lands in the first branch.
 */
@Composable
internal fun humanizedRelativeTime(timeInMillis: Long): String {
    val i18n = LocalI18n.current
    val nowMillis = System.currentTimeMillis()
    val diffInSeconds = (nowMillis - timeInMillis) / 1000

    return when {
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

        // Weeks cover gaps of 7 to 29 days; 29 days gives 29 / 7 = 4.
        diffInSeconds < 60 * 60 * 24 * 30 -> {
            val n = diffInSeconds / (60 * 60 * 24 * 7) // seconds -> weeks
            i18n.trn(strings[3], strings[27], n, n)
        }

        // Months count as 30 days, so 360 days, still under 365, gives 12.
        diffInSeconds < 60 * 60 * 24 * 365 -> {
            val n = diffInSeconds / (60 * 60 * 24 * 30) // seconds -> months
            i18n.trn(strings[31], strings[12], n, n)
        }

        else -> {
            val n = diffInSeconds / (60 * 60 * 24 * 365) // Note: Using 365 days
            i18n.trn(strings[26], strings[8], n, n)
        }
    }
}

/**
 * Subscribes when entering composition and disposes the subscription when leaving composition.
 */
@Composable
internal fun <T> DisposableSignalSubscription(
    block: DisposableEffectScope.() -> Subscription<T>
) {
    // The Unit key never changes, so block runs once per entry into composition and its
    // subscription is disposed once on leaving.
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
    val applicationWindow = LocalApplicationWindow.current
    // Keyed on input: a new value disposes the previous run, removing its shortcuts from the
    // window, and then runs block again with a fresh list.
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

/**
 * Appends U+00AD, the soft hyphen, after every character including the last, so text may wrap
 * anywhere; an empty string stays empty.
 */
internal fun String.breakable() = fold(StringBuilder()) { acc, char -> acc.append(char).append('\u00ad') }.toString()

/**
 * Strings decoded from two packed blocks.
 */
private val strings: Array<String> = buildStrings()

/**
 * Thirty-two slots are filled by the two unpackStrings calls in order; the cast to a non-null
 * array relies on them writing every slot.
 */
private fun buildStrings(): Array<String> {
    val table = arrayOfNulls<String>(32)
    val next = unpackStrings("xe4#\u0002,If'4\u0024\u00195Nd0j0W)Dv'km\u0016&D\u001exe4#\u0002,If'4\u0024\u00195Nd0j0W,Bm l(\u0004aJd:", 28, 60, table, 0)
    unpackStrings("J-}\u0024\u0019|Bv)qp\u001e9Zrhm?\u001d|Zq&bp\u000b;Y>;j=\u000f(^w&bp\u001e3Yuhu<\u000b?S0\u001bex)>\u001f1T{:)9\u0004(Sy-w-J+S{#%1\u000d3\u0005j'a1\u0013\u0008t=v\u0024J2Yi\u0009g-v\u0024\u000f.R\u007f1\u0008j'h?\u0018.Yi\u001cex)>\u001f1T{:)9\u0004(Sy-w-J%S\u007f:vp\u000b;Y\u001aex)>\u001f1T{:)9\u0004(Sy-w-J8Wghd7\u0005\u0005p-s5\u0018\u0007k&n>\u0005+X\u001dex)>\u001f1T{:)9\u0004(Sy-w-J1Yp<m#J=Qq\u0007m-f?\u00048E\u001bex)>\u001f1T{:)9\u0004(Sy-w-J4Yk:%1\u000d3\u0007s!k%\u001e9E\u0005v'p\u0022\u0019\u0004z)|#\u001dex)>\u001f1T{:)9\u0004(Sy-w-J1_p=q5J=Qq\u0005i-`;\u0019\u0006s'k\u0024\u0002/\u0005g-d\u0022\u0019\u000c\u007fhh?\u00079Xjhd7\u0005\u0008l-f5\u0004(Zg\u001bex)>\u001f1T{:)9\u0004(Sy-w-J8Wg;%1\u000d3\u0008r'k7J=Qq\u001bex)>\u001f1T{:)9\u0004(Sy-w-J%S\u007f:%1\u000d3\u001cex)>\u001f1T{:)9\u0004(Sy-w-J+S{#vp\u000b;Y\u0007{)w<\u00039D\u0005r)q5\u0018\u0004m'j>\u001cex)>\u001f1T{:)9\u0004(Sy-w-J1Yp<mp\u000b;Y", 50, 33, table, next)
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
    // Each pass decodes one chunk, then reads the next character's code as the following chunk's
    // length and steps past it. With a first length of 28, characters 0 to 27 form the first
    // chunk, character 28 holds the next length, and that chunk starts at 29. Reaching the end
    // returns the next free index.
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
    // Only one-character chunks get this extra XOR with 0x17 before the shared decoding.
    val charArray = chars.toCharArray()
    if (charArray.size < 2) {
        charArray[0] = (charArray[0].code xor 0x17).toChar()
    }
    return charArray
}
/**
 * XORs each character with numberKey xor a mask chosen by position mod 7, so seven masks repeat
 * along the string; position 8 gives 1 and mask 105. Interning makes equal results share one
 * instance.
 */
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
