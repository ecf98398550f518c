package compose.views

import androidx.compose.runtime.MutableState

/**
 * Hides the callout by setting its state to false.
 */
internal class CalloutClose(
  private val calloutState: MutableState<Boolean>
) : Function0<Unit> {

  override fun invoke() {
    KitchenSinkCallout.setCalloutState(calloutState, false)
  }

}
