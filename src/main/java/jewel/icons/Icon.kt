package jewel.icons

/**
 * Receiver of the icon properties in jewel.icons.icon (Icon.download, Icon.settings, ...).
 */
object Icon
