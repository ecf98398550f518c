/*
 * JNA binding to libX11, loaded once on first use of INSTANCE. Callers read display, which opens a
 * new connection on every read, pass it with an X window id to setWindowProperties or
 * bringWindowToFront, and then release it with closeDisplay. Each change is flushed, so it reaches
 * the server at once instead of waiting in Xlib's output buffer.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.NativeLong
import com.sun.jna.Pointer

/**
 * The few libX11 calls the main window needs (JNA).
 */
class NativeInteropLinux private constructor(private val x11: X11) {

    @Suppress("FunctionName")
    interface X11 : Library {
        /**
         * A null name makes Xlib use the DISPLAY environment variable. The result is null if no
         * connection can be made.
         */
        fun XOpenDisplay(name: String?): Pointer?
        fun XCloseDisplay(display: Pointer): Int
        /**
         * With onlyIfExists false, the server creates the atom if it does not exist yet, so the
         * result is never None for these names.
         */
        fun XInternAtom(display: Pointer, name: String, onlyIfExists: Boolean): NativeLong
        fun XChangeProperty(
            display: Pointer, window: NativeLong, property: NativeLong, type: NativeLong,
            format: Int, mode: Int, data: ByteArray, elements: Int
        ): Int
        fun XRaiseWindow(display: Pointer, window: NativeLong): Int
        fun XFlush(display: Pointer): Int
    }

    /** A new connection to the X server named by DISPLAY; close it with [closeDisplay]. */
    val display: Pointer
        get() = x11.XOpenDisplay(null) ?: throw IllegalStateException("Cannot open X display ${System.getenv("DISPLAY")}")

    fun closeDisplay(display: Pointer) {
        x11.XCloseDisplay(display)
    }

    /** Sets the window's class (WM_CLASS) and its UTF-8 name (_NET_WM_NAME). */
    fun setWindowProperties(display: Pointer, windowId: Long) {
        val window = NativeLong(windowId)
        // WM_CLASS holds two strings, each ending in NUL: the instance name and then the class
        // name, encoded as Latin-1 for the STRING type.
        val wmClass = "$WM_CLASS_NAME\u0000$APPLICATION_NAME\u0000".toByteArray(Charsets.ISO_8859_1)
        x11.XChangeProperty(display, window, atom(display, "WM_CLASS"), atom(display, "STRING"), 8, PROP_MODE_REPLACE, wmClass, wmClass.size)
        val name = APPLICATION_NAME.toByteArray(Charsets.UTF_8)
        // With format 8, the element count is the byte count, so multi-byte UTF-8 characters are
        // counted by their bytes.
        x11.XChangeProperty(display, window, atom(display, "_NET_WM_NAME"), atom(display, "UTF8_STRING"), 8, PROP_MODE_REPLACE, name, name.size)
        x11.XFlush(display)
    }

    fun bringWindowToFront(display: Pointer, windowId: Long) {
        x11.XRaiseWindow(display, NativeLong(windowId))
        x11.XFlush(display)
    }

    /**
     * Each call asks the X server for the atom, so each property change above makes extra
     * requests.
     */
    private fun atom(display: Pointer, name: String): NativeLong = x11.XInternAtom(display, name, false)

    companion object {
        // Xlib's PropModeReplace: the new data replaces the old value of the property.
        private const val PROP_MODE_REPLACE = 0
        private const val WM_CLASS_NAME = "tools-manager"
        private const val APPLICATION_NAME = "Tools Manager"

        // The library is loaded on first access. If libX11 cannot be found, Native.load throws at
        // that point, not at startup.
        val INSTANCE: NativeInteropLinux by lazy { NativeInteropLinux(Native.load("X11", X11::class.java)) }
    }
}
