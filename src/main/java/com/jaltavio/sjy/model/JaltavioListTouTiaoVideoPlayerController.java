package com.jaltavio.sjy.model;

import android.content.Context;

/**
 * 头条列表视频播放控制: the list controller of the headline and news lists.
 */
public class JaltavioListTouTiaoVideoPlayerController extends JaltavioListVideoPlayerController {

    public JaltavioListTouTiaoVideoPlayerController(Context context) {
        super(context);
    }
}
