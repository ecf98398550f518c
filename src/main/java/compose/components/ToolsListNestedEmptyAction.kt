package compose.components

internal object ToolsListNestedEmptyAction : () -> Unit {

    override fun invoke() {
    }
}
