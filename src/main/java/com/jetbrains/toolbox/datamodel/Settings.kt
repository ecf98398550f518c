package com.jetbrains.toolbox.datamodel

data class ProxySettings(val host: String = "", val port: Int = 0, val configurationUrl: String = "")

data class ShellScriptsSettings(val location: String? = null, val enabled: Boolean = true)

/** The app's own settings; [feedUrl] comes from the system property `toolbox.feed.url` (empty: not given). */
data class SelfSettings(
    val proxy: ProxySettings = ProxySettings(),
    val shellScripts: ShellScriptsSettings = ShellScriptsSettings(),
    val feedUrl: String = System.getProperty("toolbox.feed.url") ?: ""
)
