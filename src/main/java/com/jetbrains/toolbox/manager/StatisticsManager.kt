package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.AppPaths
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusFieldDescriptions
import java.io.File
import org.tinylog.kotlin.Logger

/**
 * Records usage events locally: each one is a line "counterId field=value ..." (unset fields left out),
 * logged and kept in [events]; [flush] appends the lines not yet written to `<home>/statistics.log`.
 * Nothing is sent anywhere.
 */
class StatisticsManager(private val home: File = AppPaths.home) {
    private val recorded = ArrayList<String>()
    private var flushed = 0

    val logger = FusLogger(::record)

    /** The events recorded so far, oldest first. */
    val events: List<String>
        get() = synchronized(recorded) { recorded.toList() }

    private fun record(line: String) {
        Logger.info { "statistics: $line" }
        synchronized(recorded) { recorded.add(line) }
    }

    fun flush() {
        val lines = synchronized(recorded) {
            recorded.subList(flushed, recorded.size).toList().also { flushed = recorded.size }
        }
        if (lines.isEmpty()) return
        try {
            home.mkdirs()
            File(home, "statistics.log").appendText(lines.joinToString("\n", postfix = "\n"))
        } catch (e: Exception) {
            Logger.error(e, "Cannot write the statistics log")
        }
    }
}

class FusLogger internal constructor(private val record: (String) -> Unit) {
    /** Logs one event of [counter]; [block] fills it (as receiver and as parameter). */
    fun <T> logVararg(counter: Fus.Counter<T>, block: T.(T) -> Unit) {
        val event = counter.factory()
        event.block(event)
        val fields = (event as? FusFieldDescriptions.Fields)?.fields().orEmpty()
        record(format(counter.id, fields))
    }

    /**
     * Serves calls that pass a ready `(T) -> Unit` (an object or a value, not a lambda): the member function
     * above does not take them, and this property's invoke needs no import at the call site.
     */
    val logVararg: ValueFusLogger = ValueFusLogger(this)

    fun log(eventId: Fus.Counter<*>, value: Any, generator: UIGenerator, additionalInfo: Any?) {
        record(format(eventId.id, listOf("value" to value, "generator" to generator, "additionalInfo" to additionalInfo)))
    }

    private fun format(id: String, fields: List<Pair<String, Any?>>): String =
        (listOf(id) + fields.filter { it.second != null }.map { "${it.first}=${it.second}" }).joinToString(" ")
}

class ValueFusLogger internal constructor(private val logger: FusLogger) {
    operator fun <T> invoke(counter: Fus.Counter<T>, block: (T) -> Unit) {
        logger.logVararg(counter) { block(it) }
    }
}
