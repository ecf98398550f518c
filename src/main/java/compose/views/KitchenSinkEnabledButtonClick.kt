/*
 * A singleton click handler that does nothing, usable wherever a () -> Unit is expected.
 */
package compose.views

internal object KitchenSinkEnabledButtonClick : () -> Unit {
  override fun invoke() {
  }
}
