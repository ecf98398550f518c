/*
 * Opens the given sign-up URL through OS integration, then reports the sign-up as a mouse event.
 */
package compose.components

import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator

class SignInToSpaceDialogSignUpOpener(
  private val osIntegration: OSIntegrationManager,
  private val onSignUp: (UIGenerator) -> Unit,
) : Function1<String, Unit> {
  override fun invoke(url: String) {
    osIntegration.openUrl(url)
    onSignUp(UIGenerator.MOUSE)
  }
}
