/*
 * A shared callback for the empty tools list; invoking it does nothing.
 */
package compose.components

internal object ToolsListEmptyAction : () -> Unit {

    override fun invoke() {
    }
}
