// Stand-in for the tool feed and download servers: a small HTTP server on 127.0.0.1 (port chosen at start)
// serving the feed document (/feed.xml, from FeedData.kt), build archives made on the fly
// (/download/<type>/<build>.zip holding product-info.properties and a launcher bin/<type>.sh),
// release-note images (/images/<name>.png) and plain pages for the tools' links (/pages/...).
package com.jetbrains.toolbox.feed

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.jsoup.Jsoup
import org.jsoup.parser.Parser
import java.awt.Color
import java.awt.GradientPaint
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

/**
 * start creates the server on its first call only, using daemon threads so the JVM can exit. stop
 * clears the server, so a later start opens a new port. handle picks each response by path prefix
 * and suffix, and the exchange is closed even when handling throws.
 */
object FeedServer {
    private var server: HttpServer? = null

    /** Address of the running server, e.g. http://127.0.0.1:40123 */
    var baseUrl: String? = null
        private set

    /** Starts the server (once) and returns the feed URL, http://127.0.0.1:<port>/feed.xml */
    @Synchronized
    fun start(): String {
        if (server == null) {
            val created = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            created.executor = Executors.newCachedThreadPool { runnable -> Thread(runnable, "feed-server").apply { isDaemon = true } }
            created.createContext("/") { exchange ->
                try {
                    handle(exchange)
                } finally {
                    exchange.close()
                }
            }
            created.start()
            server = created
            baseUrl = "http://127.0.0.1:${created.address.port}"
        }
        return "$baseUrl/feed.xml"
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        baseUrl = null
    }

    private fun feedText(): String = FEED_XML.replace("{base}", baseUrl ?: "")

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            path == "/feed.xml" -> respond(exchange, 200, "application/xml", feedText().toByteArray())
            path.startsWith("/download/") && path.endsWith(".zip") -> {
                val type = path.removePrefix("/download/").substringBefore('/')
                val build = path.substringAfterLast('/').removeSuffix(".zip")
                val archive = buildArchive(type, build)
                if (archive == null) respond(exchange, 404, "text/plain", "no such build".toByteArray())
                else respond(exchange, 200, "application/zip", archive)
            }
            path.startsWith("/images/") && path.endsWith(".png") -> respond(exchange, 200, "image/png", image(path))
            path.startsWith("/pages/") -> {
                val title = path.removePrefix("/pages/")
                respond(exchange, 200, "text/html", "<html><body><h1>$title</h1><p>Tools Manager test page.</p></body></html>".toByteArray())
            }
            else -> respond(exchange, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun respond(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.write(body)
    }

    /**
     * A type or build that is not in the feed gives null, which handle answers with 404.
     */
    private fun buildArchive(type: String, build: String): ByteArray? {
        val document = Jsoup.parse(FEED_XML, "", Parser.xmlParser())
        val tool = document.select("tool").firstOrNull { it.attr("type") == type } ?: return null
        val item = tool.select("build").firstOrNull { it.attr("build") == build } ?: return null
        val name = tool.attr("name")
        val version = item.attr("version")
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            zip.putNextEntry(ZipEntry("product-info.properties"))
            zip.write(
                ("type=$type\nname=$name\nbuild=$build\nversion=$version\nmajorVersion=${item.attr("major")}\n" +
                    "launcher=bin/$type.sh\n").toByteArray()
            )
            zip.closeEntry()
            zip.putNextEntry(ZipEntry("bin/$type.sh"))
            zip.write("#!/bin/sh\necho \"$name $version (build $build)\" \"$@\"\n".toByteArray())
            zip.closeEntry()
        }
        return bytes.toByteArray()
    }

    private fun image(path: String): ByteArray {
        val hue = (path.hashCode() and 0xff) / 255f
        val image = BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB)
        val graphics = image.createGraphics()
        graphics.paint = GradientPaint(0f, 0f, Color.getHSBColor(hue, 0.6f, 0.9f), 320f, 120f, Color.getHSBColor(hue, 0.8f, 0.4f))
        graphics.fillRect(0, 0, 320, 120)
        graphics.color = Color.WHITE
        graphics.fillRoundRect(24, 24, 120, 16, 8, 8)
        graphics.fillRoundRect(24, 56, 200, 12, 6, 6)
        graphics.fillRoundRect(24, 80, 160, 12, 6, 6)
        graphics.dispose()
        val bytes = ByteArrayOutputStream()
        ImageIO.write(image, "png", bytes)
        return bytes.toByteArray()
    }
}
