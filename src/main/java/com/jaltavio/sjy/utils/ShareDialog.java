/*
 * Bottom-anchored share dialog whose WeChat, WeChat moments and QQ rows report the chosen target
 * to an onClickback and then close. The varargs constructor makes the requested rows visible. The
 * layout constructor sets the content, window size and click listeners, and show applies the
 * animation and bottom gravity.
 */
package com.jaltavio.sjy.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jaltavio.sjy.Constant;
import com.jaltavio.sjy.R;

public class ShareDialog extends Dialog {
    /**
     * Only the varargs constructor assigns this; the share-row listeners call it without a null
     * check.
     */
    private onClickback callback;

    public interface onClickback {
        public void onShare(int smIndex);
    }

    public ShareDialog(Context context, onClickback callback, int... smIndexs) {
        this(context, R.layout.dialog_share, R.style.DialogTheme, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.callback = callback;
        // 1：微信，2：QQ，3：微信朋友圈
        for (int i = 0; i < smIndexs.length; i++) {
            // Each index that matches a Constant share value makes its row visible; unknown values
            // are ignored and duplicates do nothing more.
            switch (smIndexs[i]) {
                case Constant.SHARE_WECHAT:
                    findViewById(R.id.ll_share_wechat).setVisibility(View.VISIBLE);
                    break;
                case Constant.SHARE_WECHAT_CIRCLE:
                    findViewById(R.id.ll_share_wechat_circle).setVisibility(View.VISIBLE);
                    break;
                case Constant.SHARE_QQ:
                    findViewById(R.id.ll_share_qq).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    public ShareDialog(Context context, int layout, int style, int width, int height) {
        super(context, style);
        setContentView(layout);
        setCanceledOnTouchOutside(true);
        Window win = this.getWindow();
        // 一定要在setContentView之后调用，否则无效
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = height;
        win.setAttributes(params);
        // Must come after setContentView, since the listeners attach to views looked up in that
        // layout.
        setListener();
    }

    private void setListener() {
        // Cancel only dismisses; no callback is made.
        findViewById(R.id.tv_cancle).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.ll_share_wechat).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The callback runs before dismiss, so it sees the choice while the dialog is
                // still showing.
                callback.onShare(Constant.SHARE_WECHAT);
                dismiss();
            }
        });
        findViewById(R.id.ll_share_wechat_circle).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                callback.onShare(Constant.SHARE_WECHAT_CIRCLE);
                dismiss();
            }
        });
        findViewById(R.id.ll_share_qq).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                callback.onShare(Constant.SHARE_QQ);
                dismiss();
            }
        });

    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Applied after super.show on every call, so the animation style and bottom gravity hold
        // each time the dialog is shown.
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setGravity(Gravity.BOTTOM);
    }
}
