/*
 * Lists the subfolders of one folder as projects and publishes them, newest change first. The
 * state flow holds an empty list until the first refresh.
 */
package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.AppPaths
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import java.io.File
import java.time.Instant

data class Project(val name: String, val path: String, val lastModified: Instant)

/** The projects of the tools: the folders in [folder] (by default `<home>/projects`), last changed first. */
class ProjectsManager(private val folder: File = File(AppPaths.home, "projects")) {
    private val _projects = MutableStateFlow<List<Project>>(emptyList())
    val projects: StateFlow<List<Project>> = _projects.asStateFlow()

    suspend fun refresh() {
        _projects.value = withContext(Dispatchers.IO) {
            // listFiles gives null when the folder is missing or unreadable, and orEmpty turns
            // that into an empty list. Plain files and hidden folders are left out.
            folder.listFiles()?.filter { it.isDirectory && !it.isHidden }.orEmpty()
                .map { Project(it.name, it.path, Instant.ofEpochMilli(it.lastModified())) }
                .sortedByDescending { it.lastModified }
        }
    }
}
