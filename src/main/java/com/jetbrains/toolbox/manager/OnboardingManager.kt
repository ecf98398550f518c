package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.AppPaths
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.io.File

/** Whether the onboarding was gone through; kept as the marker file [marker] (by default `<home>/onboarding-completed`). */
class OnboardingManager(private val marker: File = File(AppPaths.home, "onboarding-completed")) {
    private val _completed = MutableStateFlow(marker.isFile)
    val completed: StateFlow<Boolean> = _completed.asStateFlow()

    fun complete() {
        marker.parentFile?.mkdirs()
        marker.writeText("")
        _completed.value = true
    }

    fun reset() {
        marker.delete()
        _completed.value = false
    }
}
