/*
 * Shows the dialog's error text only while the shared error state holds a message, translated
 * through i18n and drawn in the theme's onError colour.
 */
package compose.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import org.xnap.commons.i18n.I18n

class SignInToSpaceDialogErrorContent(
  private val i18n: I18n,
  private val errorMessageState: MutableState<String?>
) {
  /**
   * Delegated read of the shared state, so setting or clearing the message elsewhere recomposes
   * this text.
   */
  private val errorMessage by errorMessageState

  @Composable
  operator fun AnimatedVisibilityScope.invoke() {
    if (errorMessage != null) {
      Text(
        text = i18n.tr(errorMessage), color = MaterialTheme.colors.onError
      )
    }
  }
}
