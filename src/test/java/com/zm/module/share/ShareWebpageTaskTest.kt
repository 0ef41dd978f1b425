/*
 * Runs ShareWebpageTask against a local HTTP server and a shadowed WeChat API factory, then checks
 * the request the task sends. That request must carry the session scene, a transaction starting
 * with webpage and the page URL. Its thumbnail is fetched from the image URL and kept within 32
 * KB, or left out when the image can't be fetched.
 */
package com.zm.module.share

import android.graphics.Bitmap
import com.sun.net.httpserver.HttpServer
import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.util.Random

/** Keeps the request the task hands to the WeChat API; the WeChat app itself can't be had here. */
@Implements(className = "com.tencent.mm.opensdk.openapi.WXAPIFactory", isInAndroidSdk = false)
class ShadowWXAPIFactory {
    /**
     * sent lives in the companion, so each test reads what the latest sendReq was given.
     */
    companion object {
        var sent: SendMessageToWX.Req? = null

        @JvmStatic
        @Implementation
        fun createWXAPI(context: Context, appId: String, checkSignature: Boolean): IWXAPI =
            Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
                if (method.name == "sendReq") sent = args[0] as SendMessageToWX.Req
                false
            } as IWXAPI
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowWXAPIFactory::class])
class ShareWebpageTaskTest {
    private val requests = mutableListOf<String>()
    /**
     * Port 0 lets the system pick a free port; base reads the port actually bound.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requests += exchange.requestURI.path
            // Only /photo.jpg exists; any other path gets 404, and a length of -1 sends no body.
            val body = if (exchange.requestURI.path == "/photo.jpg") photo() else null
            exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    /** A noisy photo of about 200 KB. */
    private fun photo(): ByteArray {
        // The fixed seed makes the same photo on each run. Random opaque pixels compress badly, so
        // quality 95 yields over 150 KB, and the task must shrink the image to fit 32 KB.
        val random = Random(1)
        val pixels = IntArray(420 * 420) { random.nextInt() or (0xFF shl 24) }
        val out = ByteArrayOutputStream()
        Bitmap.createBitmap(pixels, 420, 420, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out)
        assertTrue(out.size() > 150 * 1024)
        return out.toByteArray()
    }

    @Test
    fun runSendsThePageWithAThumbnailWithin32KB() {
        ShareWebpageTask("$base/page", "标题", "描述", "$base/photo.jpg").run()
        assertEquals(listOf("/photo.jpg"), requests)
        val req = ShadowWXAPIFactory.sent!!
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertTrue(req.transaction.startsWith("webpage"))
        assertEquals("$base/page", (req.message.mediaObject as WXWebpageObject).webpageUrl)
        assertTrue(req.message.thumbData.size in 1..32 * 1024)
    }

    @Test
    fun aThumbnailThatCantBeFetchedIsLeftOut() {
        ShareWebpageTask("$base/page", "标题", "描述", "$base/missing.jpg").run()
        assertNull(ShadowWXAPIFactory.sent!!.message.thumbData)
        // An empty image URL makes no request at all, so only /missing.jpg was fetched.
        ShareWebpageTask("$base/page", "标题", "描述", "").run()
        assertEquals(listOf("/missing.jpg"), requests)
    }
}
