package compose.views.settings

/** The tabs of the settings screen, in the order the tab switch shows them. */
enum class SettingsTabs {
    Settings,
    About
}
