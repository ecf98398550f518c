package compose.components

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIToolAction

/** Statistics fields of opening the what's-new page of an installed tool. */
fun whatsNewCounter(feedItem: ApplicationManagerModelRemoteFeedItem): (UIToolAction) -> Unit = { event ->
    event.action = FusEnums.UIAction.OPEN
    event.generator = FusEnums.UIGenerator.MOUSE
    event.withTool(feedItem)
}

/** Statistics fields of opening an installed tool's settings. */
val toolSettingsCounter: (UIToolAction) -> Unit = { event ->
    event.action = FusEnums.UIAction.OPEN
    event.generator = FusEnums.UIGenerator.MOUSE
}
