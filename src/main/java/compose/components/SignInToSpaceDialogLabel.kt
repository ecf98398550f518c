package compose.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import jewel.Label
import org.xnap.commons.i18n.I18n

/**
 * Simple text label composable for the Space sign-in dialog.
 */
internal class SignInToSpaceDialogLabel(
  private val i18n: I18n
) : @Composable (AnimatedVisibilityScope) -> Unit {

  @Composable
  override fun invoke(scope: AnimatedVisibilityScope) {
    Label(text = i18n.tr("Label"))
  }
}
