/*
 * A singleton click handler that does nothing, usable wherever a () -> Unit is expected.
 */
package compose.views

internal object KitchenSinkDisabledButtonClick : () -> Unit {
  override fun invoke() {
  }
}
