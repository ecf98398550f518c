package jewel

import com.jetbrains.toolbox.AppPaths
import java.io.File

private val counterFile: File
    get() = File(AppPaths.home, "window-counter")

/** The number kept in `<home>/window-counter` (0 if there is none). */
fun loadCounter(): Int = counterFile.takeIf { it.isFile }?.readText()?.trim()?.toIntOrNull() ?: 0

fun storeCounter(value: Int) {
    counterFile.parentFile.mkdirs()
    counterFile.writeText(value.toString())
}
