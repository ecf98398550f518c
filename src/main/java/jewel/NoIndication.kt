/*
 * Supplies an Indication that adds no visual feedback to interactions and always returns one
 * shared instance.
 */
@file:Suppress("DEPRECATION_ERROR")
package jewel

import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationInstance
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.runtime.Composable

public object NoIndication : Indication {

    /**
     * The interaction source is ignored, so nothing is collected or remembered per component.
     */
    @Composable
    override fun rememberUpdatedInstance(interactionSource: InteractionSource): IndicationInstance
    = NoIndicationInstance
}
