/*
 * Declares the usage-statistics counters. Each counter pairs an id with a factory that makes a
 * new, empty field object for every event, and the caller fills that object in.
 */
package com.jetbrains.toolbox.fus

import com.jetbrains.toolbox.fus.FusFieldDescriptions.UILeftoverDirectories
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIPopupEvent
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIServiceAction
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UISettings
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIToolAction

/** Usage statistics counters: each event of a counter is a fresh [factory] object filled by the caller. */
object Fus {
    /**
     * T is whatever the factory returns. Each call to factory gives a separate object, so events
     * never share field values.
     */
    class Counter<T>(val id: String, val factory: () -> T)

    object Counters {
        object UI {
            val installedTools = Counter("installedTools") { UIToolAction() }
            val installedToolsPopup = Counter("installedToolsPopup") { UIPopupEvent() }
            val leftoverIDEDirectories = Counter("leftoverIDEDirectories") { UILeftoverDirectories() }
            /**
             * The factory returns Unit, so events of this counter carry no field object.
             */
            val notifications = Counter("notifications") { }
            val selfSettings = Counter("selfSettings") { UISettings() }
            /**
             * Uses the same field class as selfSettings but a different id. Which one is used
             * depends on the settings tab being left.
             */
            val settingsTabs = Counter("settingsTabs") { UISettings() }
            val servicesActions = Counter("servicesActions") { UIServiceAction() }
            val toolOpenWebsite = Counter("toolOpenWebsite") { UIToolAction() }
            val toolSettings = Counter("toolSettings") { UIToolAction() }
            val whatsNew = Counter("whatsNew") { UIToolAction() }
        }
    }
}
