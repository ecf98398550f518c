/*
 * Loads the app's settings from a properties file once, when the manager is built, and exposes
 * them as a state flow that rewrites the whole file whenever a different value is set. Reading
 * goes key by key: a key that is missing or cannot be parsed falls back to the matching field of a
 * default SelfSettings, and any read failure falls back to all defaults. SavingStateFlow wraps a
 * plain MutableStateFlow so that every way of setting a value passes a change check before save
 * runs. The feed URL is never written to or read from the file.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ProxySettings
import com.jetbrains.toolbox.datamodel.SelfSettings
import com.jetbrains.toolbox.datamodel.ShellScriptsSettings
import java.io.File
import java.util.Properties
import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import org.tinylog.kotlin.Logger

/**
 * The app's settings, read from [file] (by default `<home>/settings.properties`) at start and written
 * back on every change of [settings]. The feed URL is not kept: it comes from `toolbox.feed.url` each run.
 */
class SettingsManager(private val file: File = File(AppPaths.home, "settings.properties")) {
    /**
     * Filled from load() at construction. The wrapper is an inner class so that it can reach save
     * and the file.
     */
    val settings: MutableStateFlow<SelfSettings> = SavingStateFlow(MutableStateFlow(load()))

    private fun load(): SelfSettings {
        // A missing file, or a directory at that path, gives the defaults without logging
        // anything.
        if (!file.isFile) return SelfSettings()
        return try {
            val p = Properties().apply { file.reader().use { load(it) } }
            val defaults = SelfSettings()
            // Each value is parsed on its own. For example, proxy.port=abc fails toIntOrNull and
            // gives the default port 0, and shellScripts.enabled=TRUE fails the strict parse,
            // which accepts only "true" or "false", so it gives the default true.
            SelfSettings(
                proxy = ProxySettings(
                    host = p.getProperty(PROXY_HOST) ?: defaults.proxy.host,
                    port = p.getProperty(PROXY_PORT)?.toIntOrNull() ?: defaults.proxy.port,
                    configurationUrl = p.getProperty(PROXY_URL) ?: defaults.proxy.configurationUrl
                ),
                shellScripts = ShellScriptsSettings(
                    location = p.getProperty(SHELL_SCRIPTS_LOCATION) ?: defaults.shellScripts.location,
                    enabled = p.getProperty(SHELL_SCRIPTS_ENABLED)?.toBooleanStrictOrNull() ?: defaults.shellScripts.enabled
                )
            )
        } catch (e: Exception) {
            // A malformed file yields all defaults. The file stays as it is until the next change
            // saves over it.
            Logger.warn(e, "Cannot read $file")
            SelfSettings()
        }
    }

    /**
     * Runs on the manager's lock, so two changes made at the same time write the file one after
     * the other rather than interleaved.
     */
    @Synchronized
    private fun save() {
        // Reads the flow's current value when writing, so the file gets the newest settings even
        // if a later change raced this one.
        val current = settings.value
        try {
            file.parentFile?.mkdirs()
            val p = Properties()
            p.setProperty(PROXY_HOST, current.proxy.host)
            p.setProperty(PROXY_PORT, current.proxy.port.toString())
            p.setProperty(PROXY_URL, current.proxy.configurationUrl)
            // A null location leaves out its key, so the next load falls back to the default null
            // again.
            current.shellScripts.location?.let { p.setProperty(SHELL_SCRIPTS_LOCATION, it) }
            p.setProperty(SHELL_SCRIPTS_ENABLED, current.shellScripts.enabled.toString())
            file.writer().use { p.store(it, null) }
        } catch (e: Exception) {
            Logger.error(e, "Cannot write $file")
        }
    }

    /** A state flow that saves the settings whenever its value changes (`value = `, `update { }`, `emit`). */
    @OptIn(ExperimentalForInheritanceCoroutinesApi::class)
    private inner class SavingStateFlow(
        private val flow: MutableStateFlow<SelfSettings>
    ) : MutableStateFlow<SelfSettings> by flow {
        override var value: SelfSettings
            get() = flow.value
            set(value) {
                // The change check uses data-class equality and is computed before assigning, so
                // setting an equal value never touches the disk.
                val changed = flow.value != value
                flow.value = value
                if (changed) save()
            }

        /**
         * This is the path taken by update { }: it saves only when the swap succeeded and the
         * value really differs. A failed attempt that is retried does not save.
         */
        override fun compareAndSet(expect: SelfSettings, update: SelfSettings): Boolean =
            flow.compareAndSet(expect, update).also { if (it && expect != update) save() }

        /**
         * Setting a state flow never suspends, so this always reports success after going through
         * the saving setter.
         */
        override fun tryEmit(value: SelfSettings): Boolean {
            this.value = value
            return true
        }

        override suspend fun emit(value: SelfSettings) {
            this.value = value
        }
    }

    /**
     * The key names as they appear in the properties file. load and save must use the same ones.
     */
    private companion object {
        const val PROXY_HOST = "proxy.host"
        const val PROXY_PORT = "proxy.port"
        const val PROXY_URL = "proxy.configurationUrl"
        const val SHELL_SCRIPTS_LOCATION = "shellScripts.location"
        const val SHELL_SCRIPTS_ENABLED = "shellScripts.enabled"
    }
}
