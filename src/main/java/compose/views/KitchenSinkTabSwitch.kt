/*
 * Shows a five-tab switch whose tab bodies are empty, with the selected tab held in remembered
 * local state. The tab titles come from an eight-entry table built when the object is initialised.
 * The table is decoded from two sources, each split into chunks, and each chunk is XORed with that
 * source's key combined with a mask that repeats every seven characters.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import compose.components.TabSwitch
import compose.components.TabSwitchItemTitleImpl
import jewel.getUnit

internal object KitchenSinkTabSwitch {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Remembered per composition, so the selection survives recomposition. The callback stores
        // only the index and ignores its second argument.
        var selectedIndex by remember { mutableStateOf(0) }
        // Titles are taken from the table by index: entries 2, 0, 3, 6 and 5, in that order.
        TabSwitch(
            tabs = listOf(
                TabSwitchItemTitleImpl(strings[2], closable = false) {},
                TabSwitchItemTitleImpl(strings[0], tooltip = "", closable = false) {},
                TabSwitchItemTitleImpl(strings[3], closable = false, modified = false) {},
                TabSwitchItemTitleImpl(strings[6], closable = false) {},
                TabSwitchItemTitleImpl(strings[5], tooltip = "", closable = false, modified = false) {},
            ),
            selectedIndex = selectedIndex,
            onSelectedIndexChanged = { index, _ -> selectedIndex = index },
            spacing = getUnit(0),
        )
    }

    /**
     * Declared after invoke but initialised with the object, so it is filled before any
     * composition reads it.
     */
    private val strings: Array<String> = decodeStrings()

    // Each source holds length-prefixed chunks; every chunk is XOR-masked with the key of its pass.
    private fun decodeStrings(): Array<String> {
        // The eight slots are shared by both sources, and count carries on from the first source
        // into the second.
        val decoded = arrayOfNulls<String>(8)
        var count = 0
        for ((source, key) in listOf("\u0022.\u0014\u0017\u000c\u00040&\u001a\u0001\u0008+1\u001d\u0000\u0009\u0007\u000f\u0013\u00087\u0022\u000c\u0006\u0016\u0000\u000d\u0017\u0005!?\u000c\u0000\u001e" to 97, "IKoto\u0007OMhes\u007fp\u0003KK|" to 2)) {
            // Each source's first chunk is five characters long, and the offset starts at 0, not
            // -1 as in the other tables.
            var chunkLength = 5
            var offset = 0
            while (true) {
                decoded[count++] = decode(key, source.substring(offset, offset + chunkLength))
                offset += chunkLength
                if (offset >= source.length) break
                // The next chunk's length is read from the character at offset.
                chunkLength = source[offset].code
                // The offset is moved past the length character after reading it, because it
                // started at 0.
                offset++
            }
        }
        @Suppress("UNCHECKED_CAST")
        return decoded as Array<String>
    }

    private fun decode(key: Int, chunk: String): String {
        val chars = chunk.toCharArray()
        // Only a one-character chunk gets the extra 0xb XOR before the main mask.
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0xb).toChar()
        }
        for (index in chars.indices) {
            val mask = when (index % 7) {
                0 -> 5
                1 -> 38
                2 -> 25
                3 -> 19
                4 -> 30
                5 -> 15
                else -> 11
            }
            chars[index] = (chars[index].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
