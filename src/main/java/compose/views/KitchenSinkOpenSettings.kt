package compose.views

import compose.components.form.FormFields
import compose.navigation.Navigator
import navigation.Screen

/**
 * Navigates to the settings screen with the given form fields.
 */
internal class KitchenSinkOpenSettings(
  private val navigator: Navigator,
  private val formFields: FormFields
) : Function0<Unit> {

  override fun invoke() {
    navigator.navigate(Screen.Settings(formFields = formFields))
  }

}
