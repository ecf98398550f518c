package com.jetbrains.toolbox

import com.jetbrains.toolbox.manager.StatisticsManager
import org.tinylog.kotlin.Logger
import kotlin.system.exitProcess

/** Ends the process; tests replace it. */
var exitHook: (Int) -> Unit = { status -> exitProcess(status) }

/** Logs why the app quits, writes the pending statistics and exits through [exitHook]. */
suspend fun exitGracefully(statisticsManager: StatisticsManager, reason: String) {
    Logger.info { "Exiting: $reason" }
    statisticsManager.flush()
    exitHook(0)
}
