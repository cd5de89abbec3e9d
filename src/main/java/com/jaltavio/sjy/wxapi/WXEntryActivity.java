/*
 * Receives WeChat's callbacks: each intent, at creation or later, goes to the SDK, which calls
 * onResp with a result that is toasted before the activity closes. When started with a JSON pay
 * order in the "test" extra, it first builds a PayReq from the order's fields and sends it.
 * onCreate finishes the activity at once, so it shows no screen.
 */
package com.jaltavio.sjy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaltavio.sjy.Constant;
import com.jaltavio.sjy.eplpay.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页: hands WeChat's intent to the SDK and reports its response. Opened by the app with
 * a pay order in the "test" extra, it asks WeChat to pay that order first.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.MOBILE_APPID, true);
        api.handleIntent(getIntent(), this);
        String payOrderData = getIntent().getStringExtra("test");
        if (!TextUtils.isEmpty(payOrderData)) {
            // parseObject expects a JSON object. A key missing from the order leaves that PayReq
            // field null.
            pay(JSON.parseObject(payOrderData));
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept so later getIntent calls see the newest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private void pay(JSONObject order) {
        PayReq request = new PayReq();
        request.appId = order.getString("appid");
        request.partnerId = order.getString("partnerid");
        request.prepayId = order.getString("prepayid");
        request.nonceStr = order.getString("noncestr");
        request.timeStamp = order.getString("timestamp");
        request.packageValue = order.getString("package");
        request.sign = order.getString("sign");
        // A false from sendReq gets the same not-installed toast as a missing WeChat.
        if (!api.isWXAppInstalled() || !api.sendReq(request)) {
            ToastUtils.showShort("您还未安装微信客户端");
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any code other than ERR_OK, such as a user cancel, is shown with its number.
        ToastUtils.showShort(resp.errCode == BaseResp.ErrCode.ERR_OK ? "操作成功" : "操作未完成: " + resp.errCode);
        finish();
    }
}
