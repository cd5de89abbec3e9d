/*
 * Sends a share to QQ or WeChat. QQ gets a plain-text send intent aimed at its package. Every
 * other type becomes a WeChat message: a mini-program card only for a WeChat friend share with a
 * mini-program id, otherwise a web page. send then fills in title and description, picks the scene
 * and hands the request to the WeChat SDK, with a toast when WeChat is missing. shareWechat is a
 * shortcut for a web page to a friend, using the App context.
 */
package com.jaltavio.sjy.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltavio.sjy.App;
import com.jaltavio.sjy.Constant;
import com.jaltavio.sjy.eplpay.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享: to WeChat (a mini program when its id is given, else a web page), WeChat Moments (a web
 * page) or QQ (the link as text).
 */
public class ShareUtil {

    public static void share(Context context, int type, String title, String desc, String imgUrl, String linkUrl, String miniProgramPath, String miniProgramId) {
        if (type == Constant.SHARE_QQ) {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mobileqq")
                    .putExtra(Intent.EXTRA_TEXT, title + " " + linkUrl);
            // Without QQ installed no activity resolves the intent and startActivity would throw,
            // so a toast is shown instead.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                ToastUtils.showShort("您还未安装QQ客户端");
                return;
            }
            context.startActivity(intent);
            return;
        }
        WXMediaMessage msg;
        if (type == Constant.SHARE_WECHAT && !TextUtils.isEmpty(miniProgramId)) {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = linkUrl;
            miniProgram.userName = miniProgramId;
            miniProgram.path = miniProgramPath;
            msg = new WXMediaMessage(miniProgram);
        } else {
            msg = new WXMediaMessage(new WXWebpageObject(linkUrl));
        }
        // Moments only for SHARE_WECHAT_CIRCLE; any other non-QQ type goes to a chat.
        send(context, msg, title, desc, type == Constant.SHARE_WECHAT_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享网页到微信好友
     */
    public static void shareWechat(String title, String desc, String url, String imgUrl) {
        send(App.getInstance(), new WXMediaMessage(new WXWebpageObject(url)), title, desc, SendMessageToWX.Req.WXSceneSession);
    }

    private static void send(Context context, WXMediaMessage msg, String title, String desc, int scene) {
        msg.title = title;
        msg.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A current-time suffix gives each request its own transaction string.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.MOBILE_APPID, true);
        // Checked after the message is built, so a missing WeChat only costs a toast.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端");
            return;
        }
        api.sendReq(req);
    }
}
