package com.jetbrains.toolbox

import java.io.File

/** Where the app keeps its data: system property `toolbox.home`, else `~/.local/share/toolbox-demo`. */
object AppPaths {
    val home: File
        get() = System.getProperty("toolbox.home")?.let(::File)
            ?: File(System.getProperty("user.home"), ".local/share/toolbox-demo")

    /** Config/cache folders of removed tools (`<ProductCode><version>`). */
    val leftovers: File
        get() = File(home, "leftovers")
}
