package compose.views

internal object KitchenSinkRowButton34Click : kotlin.jvm.functions.Function0<Unit> {
  override fun invoke() {
  }
}
