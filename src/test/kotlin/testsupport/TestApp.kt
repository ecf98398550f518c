package testsupport

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import com.jetbrains.toolbox.demo.ToolboxWindow
import com.jetbrains.toolbox.exitHook
import com.jetbrains.toolbox.feed.FeedServer
import kotlinx.coroutines.runBlocking
import navigation.Screen
import java.io.File
import java.nio.file.Files

/** Exit statuses the app asked for (the process is not ended in tests). */
val exitCodes = mutableListOf<Int>()

/** A fresh data folder for the app: the `toolbox.home` the managers read when they are built. */
fun newHome(): File = Files.createTempDirectory("toolbox-test").toFile().also {
    System.setProperty("toolbox.home", it.path)
    if (System.getProperty("toolbox.feed.url").isNullOrBlank()) {
        System.setProperty("toolbox.feed.url", FeedServer.start())
    }
    exitCodes.clear()
    exitHook = { status -> exitCodes += status }
}

/** The app as main() builds it, on a fresh data folder, with the feed stand-in read. */
fun newToolbox(initialScreen: Screen? = null, readFeed: Boolean = true): ToolboxWindow {
    newHome()
    return ToolboxWindow(initialScreen).also {
        if (readFeed) runBlocking { it.applicationManager.refresh() }
    }
}

/** Nodes with the semantics role [role]. */
fun hasRole(role: Role) = SemanticsMatcher.expectValue(SemanticsProperties.Role, role)
