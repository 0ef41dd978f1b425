package com.zm.module.share

import java.net.HttpURLConnection
import java.net.URL

object ShareUntil {
    /** The bytes at url, or null when they can't be fetched. */
    fun getImageBytes(url: String): ByteArray? = try {
        // An empty or malformed url throws here, giving null without any request.
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // Any status but 200 gives null, even another 2xx.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) connection.inputStream.use { it.readBytes() } else null
        } finally {
            // Runs on both the success and the failure path.
            connection.disconnect()
        }
    } catch (e: Exception) {
        null
    }

    /** A transaction id that starts with type and differs from call to call. */
    fun buildTransaction(type: String) = type + System.nanoTime()
}
