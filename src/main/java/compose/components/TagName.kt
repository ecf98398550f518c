package compose.components

/**
 * Kinds of [Tag]; [rawName] is the name a tag carries in marked-up text.
 */
enum class TagName(val rawName: String) {
    Text("text"),
    Preformatted("pre"),
    Bold("b"),
    Url("url"),
    Link("link"),
    Icon("icon"),
}
