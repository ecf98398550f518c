/*
 * Keeps the selected main-page tab between runs. The state is read once from a properties file
 * when the manager is built and is exposed as a state flow. Every change is written back straight
 * away. Read and write failures are logged, not thrown, and a missing, unreadable or unknown value
 * falls back to the Tools tab.
 */
package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.AppPaths
import com.jetbrains.toolbox.Tab
import java.io.File
import java.util.Properties
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.tinylog.kotlin.Logger

data class Storage(val selectedMainPageTab: Tab = Tab.Tools)

/** Small UI state kept between runs in [file] (by default `<home>/storage.properties`). */
class StorageManager(private val file: File = File(AppPaths.home, "storage.properties")) {
    private val state = MutableStateFlow(load())

    val storage: StateFlow<Storage> = state.asStateFlow()

    fun saveSelectedTab(tab: Tab) {
        // The flow is updated before saving, so the UI sees the new tab even when the write fails.
        state.update { it.copy(selectedMainPageTab = tab) }
        save(state.value)
    }

    private fun load(): Storage {
        if (!file.isFile) return Storage()
        return try {
            val properties = Properties().apply { file.reader().use { load(it) } }
            // A stored name that matches no Tab entry yields null here and then the Tools default
            // below.
            val tab = properties.getProperty(SELECTED_TAB)?.let { name -> Tab.entries.firstOrNull { it.name == name } }
            Storage(selectedMainPageTab = tab ?: Tab.Tools)
        } catch (e: Exception) {
            Logger.warn(e, "Cannot read $file")
            Storage()
        }
    }

    @Synchronized
    private fun save(storage: Storage) {
        try {
            file.parentFile?.mkdirs()
            val properties = Properties()
            properties.setProperty(SELECTED_TAB, storage.selectedMainPageTab.name)
            file.writer().use { properties.store(it, null) }
        } catch (e: Exception) {
            Logger.error(e, "Cannot write $file")
        }
    }

    private companion object {
        const val SELECTED_TAB = "selectedMainPageTab"
    }
}
