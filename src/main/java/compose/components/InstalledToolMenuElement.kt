package compose.components

/**
 * The entries of an installed tool's menu: [key] is what the menu hands to [InstalledToolMenuAction], [label] what it shows.
 */
enum class InstalledToolMenuElement(val key: String, val label: String) {
    UPDATE("update", "Update"),
    REINSTALL("reinstall", "Reinstall"),
    ROLLBACK("rollback", "Roll back"),
    DOWNGRADE("downgrade", "Downgrade"),
    SKIP_UPDATE("skip_update", "Skip this update"),
    WHATS_NEW("whats_new", "What's new"),
    OTHER_VERSIONS("other_versions", "Other versions"),
    UNINSTALL("uninstall", "Uninstall"),
    SETTINGS("settings", "Settings"),
    CONFIGURE_RESHARPER("configure_resharper", "Configure ReSharper"),
}
