/*
 * When run, builds a WeChat webpage message with the link, title and description. It attaches a
 * thumbnail when one can be fetched, then sends the message as a SendMessageToWX request to a chat
 * session.
 */
package com.zm.module.share

import android.graphics.BitmapFactory
import com.mediamain.android.kd.a_2
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zm.base.BaseApplication

class ShareWebpageTask(
    // 图文链接
    private val webpageUrl: String,
    // 消息标题
    private val title: String,
    // 消息描述
    private val description: String,
    // 缩略图地址
    private val thumbUrl: String
) : Runnable {
    override fun run() {
        // 创建图文消息对象
        val wpo = WXWebpageObject()
        wpo.webpageUrl = webpageUrl
        val msg = WXMediaMessage(wpo)
        msg.title = title
        msg.description = description
        // 缩略图,32KB以下
        if (thumbUrl.isNotEmpty()) {
            // An empty thumbUrl or null bytes skips the thumbnail, and the message is sent without
            // thumbData.
            val bytes = ShareUntil.getImageBytes(thumbUrl)
            if (null != bytes) {
                // The decoded bitmap and the 32 * 1024 limit go to a_2.a, and its result becomes
                // thumbData.
                msg.thumbData = a_2.a(BitmapFactory.decodeByteArray(bytes, 0, bytes.size), 32 * 1024)
            }
        }
        val req = SendMessageToWX.Req()
        // The transaction string is built from the "webpage" tag.
        req.transaction = ShareUntil.buildTransaction("webpage")
        req.message = msg
        // 发送到好友
        req.scene = SendMessageToWX.Req.WXSceneSession
        val api = WXAPIFactory.createWXAPI(BaseApplication.app, "", true)
        api.registerApp("")
        api.sendReq(req)
    }
}
