package com.jd.taronative.utils

import okhttp3.WebSocket

/**
 * The preview WebSocket a live-preview container sends its logs through; with no socket nothing is
 * sent and send returns false.
 */
class LogUploadSocket(private val ws: WebSocket?) {
    fun send(text: String): Boolean = ws?.send(text) ?: false
}
