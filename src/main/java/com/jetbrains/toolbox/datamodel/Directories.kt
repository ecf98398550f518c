package com.jetbrains.toolbox.datamodel

import java.io.File
import java.time.Instant

data class DirectoryInfo(val size: Long, val lastModified: Instant)

/** A config/cache folder left behind by a tool that is no longer installed. */
data class LeftoverIDEDirectoryInfo(
    val directory: File,
    val size: Long,
    val lastModified: Instant,
    val application: Companion.Application
) {
    companion object {
        data class Application(
            val fullName: String,
            val displayName: String,
            val applicationType: String,
            val version: String
        )
    }
}
