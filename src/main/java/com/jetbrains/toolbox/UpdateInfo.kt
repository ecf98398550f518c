package com.jetbrains.toolbox

/** A newer version of the app itself. */
data class UpdateInfo(val version: String, val releaseNotes: String = "")
