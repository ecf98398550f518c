package compose.components.form

/**
 * Values the settings form starts with instead of the saved ones (null: the saved value).
 */
data class FormFields(
    val proxyHost: String? = null,
    val proxyPort: String? = null,
    val proxyUrl: String? = null,
    val shellScriptsLocation: String? = null
)
