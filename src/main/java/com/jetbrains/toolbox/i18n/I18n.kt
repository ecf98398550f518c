package com.jetbrains.toolbox.i18n

import java.util.ListResourceBundle
import org.xnap.commons.i18n.I18n

/** The app's translator: no translation bundle, so texts are shown as written (and formatted). */
val i18n: I18n = I18n(object : ListResourceBundle() {
    override fun getContents(): Array<Array<Any>> = emptyArray()
})

/** Translates [text], then replaces each `{name}` in it with the value paired with `name`. */
fun I18n.tra(text: String, vararg args: Pair<String, Any?>): String =
    args.fold(tr(text)) { result, (name, value) -> result.replace("{$name}", value.toString()) }
