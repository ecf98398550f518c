package jewel

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/**
 * Milliseconds an [Input] waits after the last keystroke before it reports the new value (0: at once).
 */
val LocalOnInputEventDelay: ProvidableCompositionLocal<Long> = compositionLocalOf { 0L }
