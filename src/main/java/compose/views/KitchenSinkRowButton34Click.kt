package compose.views

internal object KitchenSinkRowButton34Click : () -> Unit {
  override fun invoke() {
  }
}
