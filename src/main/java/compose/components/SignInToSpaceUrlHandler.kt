/*
 * Stores each newly entered URL in its state holder and clears the previous error message.
 */
package compose.components

import androidx.compose.runtime.MutableState

internal class SignInToSpaceUrlHandler(
  private val errorMessageState: MutableState<String?>,
  private val urlState: MutableState<String>,
) : (String) -> Unit {
  override fun invoke(url: String) {
    // Cleared so an old error is not shown for the new URL.
    errorMessageState.value = null
    urlState.value = url
  }
}
