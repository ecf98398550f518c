package com.jetbrains.toolbox

import java.util.Locale

/** This many bytes as text: "512 B", "1.5 KB", "20.0 MB", "3.2 GB" (with [decimals] digits after the point). */
fun Long.humanFileSize(decimals: Int): String {
    if (this < 1024) return "$this B"
    val units = listOf("KB", "MB", "GB")
    var size = this / 1024.0
    var unit = 0
    while (size >= 1024 && unit < units.lastIndex) {
        size /= 1024
        unit++
    }
    return String.format(Locale.ROOT, "%.${decimals}f %s", size, units[unit])
}
