/*
 * Fixed value sets for the fields of the event classes in FusFieldDescriptions. Adding or renaming
 * a constant changes what can be recorded.
 */
package com.jetbrains.toolbox.fus

object FusEnums {
    enum class UIAction { OPEN, CLOSE, ACTION, OK, CANCEL, DELETE, INSTALL, INSTALL_ONE_MORE_INSTANCE, LOGIN, REGISTER, UNINSTALL }

    enum class UIGenerator { MOUSE, KEYBOARD, SHORTCUT }

    enum class UISource { OTHER_VERSIONS, SERVICE_TAB, TOOL_VERSIONS }

    enum class UISelectedItem {
        UPDATE, REINSTALL, ROLLBACK, DOWNGRADE, SKIP_UPDATE, WHATS_NEW, OTHER_VERSIONS, UNINSTALL, SETTINGS,
        CONFIGURE_RESHARPER, SHOW
    }

    enum class UITab { SETTINGS, ABOUT }

    enum class NotificationType { UNINSTALL_CONFIRMATION }
}
