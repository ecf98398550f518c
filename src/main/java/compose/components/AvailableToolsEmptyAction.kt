/*
 * A no-op action, usable where a () -> Unit callback is required.
 */
package compose.components

internal object AvailableToolsEmptyAction : () -> Unit {

    override fun invoke() {
    }
}
