/*
 * Keeps screen navigation as a stack in a state flow, newest screen first, and exposes the top
 * screen and the one beneath it as eagerly shared state flows. navigate pushes a screen and back
 * pops one. Both refuse when the top screen disallows navigation unless forced, and both report
 * each accepted move through onAfterNavigate. The main page tab is separate Compose state, seeded
 * from storage and changed only while the main screen is on top. getBackLabel uses the screen
 * beneath the top to label a back control.
 */
package navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.manager.StorageManager
import compose.navigation.Navigator
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import org.tinylog.kotlin.Logger

/**
 * Reading this without a provided navigator fails at once with an error.
 */
val LocalNavigator = compositionLocalOf<Navigator> { error("No navigator provided") }

@Composable
fun getBackLabel(navigator: Navigator): String {
    val i18n = LocalI18n.current
    val previousScreen = navigator.previousScreen.value
    // Going back to the main screen is labelled with the selected tab's translated name, not a
    // screen title.
    return if (previousScreen == Screen.Main) {
        i18n.tr(navigator.mainPageTab.name)
    } else {
        previousScreen?.title ?: i18n.tr("Back")
    }
}

class NavigatorImpl(
    initialScreen: Screen? = null,
    storageManager: StorageManager,
    private val onBeforeNavigate: () -> Unit = {},
    private val onAfterTabChange: (Tab) -> Unit = {},
    private val onAfterNavigate: (ctx: NavigationContext) -> Unit = {},
) : Navigator, CoroutineScope {
    companion object {

        // Encoded message table, decoded once when the class is loaded
        private val strings: Array<String> = decodeStrings()

        private fun decodeStrings(): Array<String> {
            // Both blocks fill one ten-slot array, and the second call starts at the index where
            // the first stopped.
            val result = arrayOfNulls<String>(10)
            var count = decodeBlock("\u0008Hkc\u000d\u001a?#\u0013\u000b\u0005A|d\u000d\u001ek2H\u007f0&\u0008Hkc\u000d\u001a?/Fs*\u0003\u0008k(Fi*\u000b\u0017')^xnJ\u001d9)D=y\u0009\u0009.#G=\u0005\u0004H~aP", 9, 3, result, 0)
            count = decodeBlock("\u0005\u007fH\u0006\u0002}XX8\u0022&6qCS:l\u001e\u0010}A\u001d4?\u005c\u001fq^\u001d< \u0010\u001eiOY}*\u000e\u001es\u000aN>>\u0019\u0014p\u000a", 3, 52, result, count)
            @Suppress("UNCHECKED_CAST")
            return result as Array<String>
        }

        // Each entry after the first is prefixed by a char holding its length
        private fun decodeBlock(pool: String, firstLength: Int, key: Int, out: Array<String?>, start: Int): Int {
            // index is the next free slot of out, and its final value is returned so a later block
            // can keep filling.
            var index = start
            var pos = 0
            var length = firstLength
            while (true) {
                out[index++] = decode(key, prepare(pool.substring(pos, pos + length)))
                pos += length
                // Stops once the last slice reaches or passes the end of the pool.
                if (pos >= pool.length) {
                    return index
                }
                // The char after each entry is taken as the next entry's length and then skipped.
                length = pool[pos].code
                pos++
            }
        }

        private fun prepare(s: String): CharArray {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x48).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                // The mask cycles through seven values by position, and each char is xored with
                // that mask combined with the block's key.
                val mask = when (i % 7) {
                    0 -> 69
                    1 -> 42
                    2 -> 30
                    3 -> 9
                    4 -> 105
                    5 -> 120
                    else -> 72
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }

    // The supervisor job keeps one failing child from cancelling the whole scope.
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    // Index 0 is the current screen. The list starts with one entry, and back refills it with Main
    // rather than leaving it empty.
    private val navigationStack = MutableStateFlow<List<Screen>>(
        listOf(initialScreen ?: Screen.Main)
    )

    // Eager sharing starts collecting at construction, so value is kept up to date even with no
    // collectors.
    override val current: StateFlow<Screen> = navigationStack
        .map { it.first() }
        .stateIn(this, SharingStarted.Eagerly, initialScreen ?: Screen.Main)

    // Null while only one screen is on the stack.
    override val previousScreen: StateFlow<Screen?> = navigationStack
        .map { it.drop(1).firstOrNull() }
        .stateIn(this, SharingStarted.Eagerly, null)

    private val storage = storageManager.storage

    // Compose state, so composables that read mainPageTab recompose when changeTab sets it.
    private val mainPageTabState = mutableStateOf(storage.value.selectedMainPageTab)

    override val mainPageTab: Tab
        get() = mainPageTabState.value

    private fun setMainPageTab(tab: Tab) {
        mainPageTabState.value = tab
    }

    override fun navigate(screen: Screen, force: Boolean, generator: UIGenerator) {
        // Runs even when the move is then rejected.
        onBeforeNavigate()
        // getAndUpdate is inline, so a return inside the lambda exits navigate and skips
        // onAfterNavigate. The lambda may run again if the stack changed concurrently.
        navigationStack.getAndUpdate { old ->
            val oldTop = old.first()
            // Matching ids leave the stack unchanged, so navigating to the screen already shown is
            // a no-op.
            if (oldTop.id == screen.id) {
                return
            }

            if (!oldTop.allowNavigation && !force) {
                Logger.debug(strings[2] + oldTop.id)
                return
            }

            // For example, [A, Main] becomes [B, A, Main].
            listOf(screen) + old
        }.also {
            // it is the stack before the update, so from is the screen just left.
            onAfterNavigate(
                NavigationContext(
                    from = it.first(),
                    to = screen,
                    generator = generator
                )
            )
        }
    }

    override fun changeTab(tab: Tab) {
        // Tab changes are ignored unless the main screen is on top.
        if (current.value == Screen.Main) {
            onBeforeNavigate()
            setMainPageTab(tab)
            onAfterTabChange(tab)
        }
    }

    override fun back(force: Boolean,  generator: UIGenerator) {
        navigationStack.getAndUpdate { old ->
            val oldTop = old.first()
            // Unlike navigate, back has no same-screen check, so only this guard can stop it.
            if (!oldTop.allowNavigation && !force) {
                Logger.debug(strings[6] + oldTop.id)
                return
            }

            // [A, Main] becomes [Main], and a single-entry stack becomes [Main]. A back from
            // [Main] still reports a move.
            old.drop(1).ifEmpty { listOf(Screen.Main) }
        }.also {
            onAfterNavigate(
                NavigationContext(
                    from = it.first(),
                    to = it.drop(1).firstOrNull() ?: Screen.Main,
                    generator = generator
                )
            )
        }
    }
}
