package jobs

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.performClick
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.demo.ToolboxWindow
import com.jetbrains.toolbox.feed.FeedServer
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.util.Properties

// Small shared steps of the job tests.

@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.waitFor(condition: () -> Boolean) = waitUntil(timeoutMillis = 15_000, condition = condition)

@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.waitForNode(matcher: SemanticsMatcher) = waitFor { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.click(matcher: SemanticsMatcher) {
    waitForNode(matcher)
    onNode(matcher).performClick()
}

/** A clickable node showing [text]. */
fun button(text: String, substring: Boolean = false) = hasText(text, substring) and hasClickAction()

/** Opens the first installed tool's menu ("⋮") and picks the entry labelled [label]. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.toolMenu(label: String) {
    click(button("\u22EE"))
    click(button(label) and hasAnyAncestor(isPopup()))
}

fun ToolboxWindow.install(type: String, build: String) = runBlocking { applicationManager.installApplication(type, build) }

val ToolboxWindow.tools: List<ApplicationManagerModelLocalEntryModel> get() = applicationManager.installed.value

/** The data folder of the app under test. */
val home: File get() = File(System.getProperty("toolbox.home"))

/** The build recorded on disk in the folder of an installed tool. */
fun ApplicationManagerModelLocalEntryModel.buildOnDisk(): String? =
    File(fullPath, "product-info.properties").takeIf { it.isFile }?.reader()?.use { Properties().apply { load(it) } }?.getProperty("build")

/** Makes the tool's launcher leave a file `started` in the folder it runs in; returns that file. */
fun ApplicationManagerModelLocalEntryModel.markLauncher(): File {
    File(fullPath, "bin/${feedItem.applicationType}.sh").writeText("#!/bin/sh\ntouch started\n")
    return File(fullPath, "started")
}

/** An HTTP server on 127.0.0.1: [answer] gives the body for a request path (null: 404); [requests] lists the paths asked for. */
class LocalServer(answer: (String) -> ByteArray?) {
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            requests += exchange.requestURI.path
            val body = answer(exchange.requestURI.path)
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (body != null) it.write(body) }
        }
        start()
    }
    val url = "http://127.0.0.1:${server.address.port}"

    /** Runs [block] with the app's feed read from [path] of this server, then stops the server. */
    fun <T> asFeed(path: String, block: () -> T): T {
        val feed = FeedServer.start()
        System.setProperty("toolbox.feed.url", url + path)
        try {
            return block()
        } finally {
            System.setProperty("toolbox.feed.url", feed)
            server.stop(0)
        }
    }
}

/** The feed stand-in's feed document. */
fun feedDocument(): ByteArray = URI(FeedServer.start()).toURL().readBytes()
