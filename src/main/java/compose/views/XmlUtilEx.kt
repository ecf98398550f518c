package compose.views

// The kitchen sink's button pieces skip the rest of their group when XmlUtilExa() is true
// (or XmlUtilExb() is false): these answers let every piece render.
internal fun XmlUtilExa(): Boolean = false

internal fun XmlUtilExb(): Boolean = true
