package com.jetbrains.toolbox

object Build {
    val version: String = "1.0"
    val applicationFullNameVersion: String = "Tools Manager $version"
}

object OS {
    val nameAndVersion: String = "${System.getProperty("os.name")} ${System.getProperty("os.version")}"
}
