package com.jetbrains.toolbox

/** A subscription to a signal of [T]s, ended by [dispose]. */
fun interface Subscription<T> {
    fun dispose()
}
