/*
 * Prepares a Compose window on X11 by reading the native window id from its AWT peer, applying
 * window properties and raising it through a display that is opened and then closed. When the
 * stored marker is null, a persisted counter is loaded, incremented and stored again. Error text
 * comes from a string table that is built once, when the file loads, by decoding two
 * length-prefixed blobs into six slots.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")

package com.jetbrains.toolbox.platform

import androidx.compose.ui.awt.ComposeWindow
import com.jetbrains.toolbox.interop.NativeInteropLinux
import com.sun.jna.Pointer
import java.awt.peer.ComponentPeer
import jewel.loadCounter
import jewel.storeCounter
import sun.awt.AWTAccessor
import sun.awt.X11ComponentPeer

fun setupWindowPlatformSpecific(window: ComposeWindow, windowMode: Boolean) {
    val signature = loadMarker()

    // A window without a peer fails here, with its message taken from the string table.
    val peer: ComponentPeer = AWTAccessor.getComponentAccessor().getPeer(window)
        ?: throw NullPointerException(strings[0])

    // The cast requires an X11 peer, so any other peer type throws ClassCastException.
    val windowId = (peer as X11ComponentPeer).window

    withDisplay { interop, display ->
        interop.setWindowProperties(display, windowId)
        interop.bringWindowToFront(display, windowId)
    }

    // The marker starts out non-null, so the counter changes only after storeMarker(null) has been
    // called.
    if (signature == null) {
        var count = loadCounter()
        count++
        storeCounter(count)
    }
}

private inline fun withDisplay(action: (NativeInteropLinux, Pointer) -> Unit) {
    val interop = NativeInteropLinux.INSTANCE
    val display = interop.display
    try {
        action(interop, display)
    } finally {
        // The display is closed even when the action throws.
        interop.closeDisplay(display)
    }
}

private var marker: String? = ""

fun storeMarker(value: String?) {
    marker = value
}

fun loadMarker(): String? {
    return marker
}

private val strings: Array<String> = decodeAll()

private fun decodeAll(): Array<String> {
    val result = arrayOfNulls<String>(6)
    // The returned count is the next free slot, so the second blob fills the slots after the
    // first.
    val count = decode("%gLeVN\u0003\u0015`^eIF\u001eQaFeOF\u0019\u0018yLeQB\u0008\u00035\u0009,U\u0007\u0000\u0004|]eCBM\u0002gF2O\u0007\u000f\u0014iF7D\u0007\u001e\u0014{\u005c5\u000f\u00182nG+NSM\u0002j]eTWM\u0005gLeVN\u0003\u0015`^", '='.code, 105, result, 0)
    decode("\u001eA(< b%#^d\u0005y \u0013Of\u000aorl\u0022Ki\u0000 r\u00245\u000ef\u0005to:5\u000e\u007f\u000dnb#'\u000ea\u0000", '\u000c'.code, 72, result, count)
    @Suppress("UNCHECKED_CAST")
    return result as Array<String>
}

// Splits a blob of length-prefixed chunks (the first chunk's length is passed in) and decrypts each chunk
private fun decode(encoded: String, firstLength: Int, key: Int, into: Array<String?>, start: Int): Int {
    var index = start
    var offset = 0
    var length = firstLength
    while (true) {
        into[index++] = encoded.substring(offset, offset + length).toCharBuffer().decodeString(key)
        offset += length
        // Each later chunk's length is the char code just before it, and that char is skipped.
        if (offset >= encoded.length) return index
        length = encoded[offset].code
        offset++
    }
}

private fun String.toCharBuffer(): CharArray {
    val charArray = this.toCharArray()

    if (charArray.size < 2) {
        // A one-char chunk gets an extra XOR with 4 before the main decode.
        charArray[0] = charArray[0].code.xor(4).toChar()
    }

    return charArray
}

private fun CharArray.decodeString(key: Int): String {
    val size = this.size

    for (i in 0..<size) {
        val factor = when (i.rem(7)) {
            0 -> 24
            1 -> 102
            2 -> 64
            3 -> 44
            4 -> 72
            5 -> 78
            6 -> 4
            else -> 4
        }

        // The mask repeats every 7 positions, so position 8 uses the same factor as position 1.
        this[i] = (this[i].code xor (factor xor key)).toChar()
    }

    return this.concatToString().intern()
}
