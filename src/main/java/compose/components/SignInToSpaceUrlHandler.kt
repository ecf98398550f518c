package compose.components

import androidx.compose.runtime.MutableState

internal class SignInToSpaceUrlHandler(
  private val errorMessageStateDelegate: MutableState<String?>,
  private val urlStateDelegate: MutableState<String?>,
) : (String) -> Unit {
  override fun invoke(url: String) {
    errorMessageStateDelegate.value = null
    urlStateDelegate.value = url
  }
}
