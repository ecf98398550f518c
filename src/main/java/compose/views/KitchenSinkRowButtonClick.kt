package compose.views

internal object KitchenSinkRowButtonClick : () -> Unit {
  override fun invoke() {
  }
}
